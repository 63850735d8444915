package com.rennolor.testrecorder.utils;

import android.app.Activity;
import android.widget.TextView;

/**
 * The province/city/area picker of CityUtils, saving the pick as "province,city,area" under "dizhi".
 */
public class CityUtils2 {

    public static void parseData(Activity activity, TextView textView) {
        CityUtils.showPicker(activity, textView, "dizhi");
    }
}
