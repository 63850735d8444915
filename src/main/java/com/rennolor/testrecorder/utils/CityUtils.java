/*
 * Shows a three-level province, city and area picker built from assets/province.json and writes
 * the choice back to a TextView. showPicker reads the file through GetJsonDataUtil and parses it
 * with Gson into ShengBean objects. It then flattens them into three nested name lists and hands
 * those to the picker. The selection callback looks the names up by the indices it receives and,
 * when a key is given, stores them in SharedPrefrenceUtils.
 */
package com.rennolor.testrecorder.utils;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Province/city/area picker over assets/province.json. A pick shows province+city+area in the
 * TextView and is saved as "province,city,area" under "dizhi2".
 */
public class CityUtils {

    public static void parseData(Activity activity, TextView textView) {
        showPicker(activity, textView, "dizhi2");
    }

    /** Shows the picker; a pick sets textView and, when key is not null, saves the pick under key. */
    static void showPicker(final Activity activity, final TextView textView, final String key) {
        String json = new GetJsonDataUtil().getJson(activity, "province.json");
        List<ShengBean> provinces = new Gson().fromJson(json, new TypeToken<List<ShengBean>>() {
        }.getType());
        // The three lists run in parallel: provinceNames[i], cityNames[i][j] and
        // areaNames[i][j][k] name the same province, city and area. This is the shape setPicker
        // expects and the indices that onOptionsSelect returns.
        final List<String> provinceNames = new ArrayList<>();
        final List<List<String>> cityNames = new ArrayList<>();
        final List<List<List<String>>> areaNames = new ArrayList<>();
        for (ShengBean province : provinces) {
            provinceNames.add(province.name);
            List<String> cities = new ArrayList<>();
            List<List<String>> areas = new ArrayList<>();
            for (ShengBean.CityBean city : province.city) {
                cities.add(city.name);
                areas.add(city.area);
            }
            cityNames.add(cities);
            areaNames.add(areas);
        }
        OptionsPickerView<String> pickerView = new OptionsPickerView.Builder(activity, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                String province = provinceNames.get(options1);
                String city = cityNames.get(options1).get(options2);
                String area = areaNames.get(options1).get(options2).get(options3);
                // The shown text joins the names with no separator, while the saved value
                // separates them with commas.
                textView.setText(province + city + area);
                if (key != null) {
                    SharedPrefrenceUtils.saveString(activity, key, province + "," + city + "," + area);
                }
            }
        }).setTitleText("城市选择").build();
        pickerView.setPicker(provinceNames, cityNames, areaNames);
        pickerView.show();
    }
}
