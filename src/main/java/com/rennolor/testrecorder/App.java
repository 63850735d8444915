package com.rennolor.testrecorder;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.rennolor.testrecorder.ui.bean.Closereson;
import com.rennolor.testrecorder.ui.bean.DealPro;
import com.rennolor.testrecorder.ui.bean.Juselist;
import com.rennolor.testrecorder.ui.bean.Source;
import com.rennolor.testrecorder.ui.bean.Trades;

import org.xutils.x;

/**
 * The application: holds the backend's address and the dictionaries loaded after login
 * (deal stages, roles, close reasons, sources, trades), and starts the libraries the screens use.
 */
public class App extends Application {

    /** The backend's root, ending in "/": read at start from R.string.base_url; tests point it at their server. */
    public static String BASEURL = "http://127.0.0.1:8080/";

    private static DealPro dealPro;
    private static Juselist juselist;
    private static Closereson closereson;
    private static Source source;
    private static Trades trades;

    @Override
    public void onCreate() {
        super.onCreate();
        BASEURL = getString(R.string.base_url);
        x.Ext.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static DealPro getDealPro() {
        return dealPro;
    }

    public static void setDealPro(DealPro dealPro) {
        App.dealPro = dealPro;
    }

    public static Juselist getJuselist() {
        return juselist;
    }

    public static void setJuselist(Juselist juselist) {
        App.juselist = juselist;
    }

    public static Closereson getClosereson() {
        return closereson;
    }

    public static void setClosereson(Closereson closereson) {
        App.closereson = closereson;
    }

    public static Source getSource() {
        return source;
    }

    public static void setSource(Source source) {
        App.source = source;
    }

    public static Trades getTrades() {
        return trades;
    }

    public static void setTrades(Trades trades) {
        App.trades = trades;
    }
}
