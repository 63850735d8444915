package com.rennolor.testrecorder.utils;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

/**
 * One province of assets/province.json: {"name":"浙江省","city":[{"name":"杭州","area":["西湖区",...]}]}.
 * The option picker shows its name.
 */
public class ShengBean implements IPickerViewData {

    public String name;
    public List<CityBean> city;

    @Override
    public String getPickerViewText() {
        return name;
    }

    public static class CityBean {
        public String name;
        public List<String> area;
    }
}
