package com.rennolor.testrecorder.utils;

import android.app.Activity;
import android.widget.TextView;

/**
 * The province/city/area picker of CityUtils, filling only the TextView (no caller reads a saved pick).
 */
public class CityUtils3 {

    public static void parseData(Activity activity, TextView textView) {
        CityUtils.showPicker(activity, textView, null);
    }
}
