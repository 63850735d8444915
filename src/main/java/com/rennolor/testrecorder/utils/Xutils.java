package com.rennolor.testrecorder.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Shared xUtils helpers: the app's local database, image options and the Base2Activity data hook.
 */
public class Xutils {

    /** Preference key of the string getdatastring hands on. */
    private static final String DATA_KEY = "datastring";

    private static final DbManager.DaoConfig DAO_CONFIG = new DbManager.DaoConfig()
            .setDbName("testrecorder.db")
            .setDbVersion(1);

    private static DisplayImageOptions displayImageOptions;

    public interface Getdata {
        String biaoj(String datas);
    }

    /** The app's local database (tables such as Loginbean and Kehulist.RowsBean). */
    public static DbManager getDb() {
        try {
            return x.getDb(DAO_CONFIG);
        } catch (DbException e) {
            throw new IllegalStateException("cannot open " + DAO_CONFIG.getDbName(), e);
        }
    }

    /** Universal-Image-Loader options for logos and avatars: cached in memory and on disk. */
    public static DisplayImageOptions getDisplayImageOptions() {
        if (displayImageOptions == null) {
            displayImageOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
        return displayImageOptions;
    }

    /** Loads url into imageView; a non-zero drawable id shows while loading and on failure. */
    public static void display(ImageView imageView, String url, int placeholder) {
        ImageOptions.Builder builder = new ImageOptions.Builder();
        if (placeholder != 0) {
            builder.setLoadingDrawableId(placeholder).setFailureDrawableId(placeholder);
        }
        x.image().bind(imageView, url, builder.build());
    }

    /** Hands the callback the string stored under DATA_KEY, "" when none is stored. */
    public static void getdatastring(Getdata getdata) {
        String data = SharedPrefrenceUtils.getString(x.app(), DATA_KEY);
        getdata.biaoj(data == null ? "" : data);
    }
}
