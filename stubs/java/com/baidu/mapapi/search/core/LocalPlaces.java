// Stand-in data for the Baidu search/geocoding/location SDK (not served by any registry): the small
// local set of places that POI search, reverse geocoding and location addresses answer from.
package com.baidu.mapapi.search.core;

public class LocalPlaces {

    public static class Place {
        public final String name;
        public final String province;
        public final String city;
        public final String district;
        public final String town;
        public final String street;
        public final String address;
        public final double latitude;
        public final double longitude;

        Place(String name, String province, String city, String district, String town, String street,
              String address, double latitude, double longitude) {
            this.name = name;
            this.province = province;
            this.city = city;
            this.district = district;
            this.town = town;
            this.street = street;
            this.address = address;
            this.latitude = latitude;
            this.longitude = longitude;
        }

        /** Full address, e.g. 广东省深圳市福田区华强北路1002号 (the province is not repeated for 北京市). */
        public String fullAddress() {
            return (province.equals(city) ? "" : province) + city + district + address;
        }
    }

    /**
     * Unlike the SDK, which answers from Baidu's online map data, POI search and reverse geocoding
     * in these stubs can only ever find the places in this fixed list.
     */
    public static final Place[] ALL = {
            new Place("天安门广场", "北京市", "北京市", "东城区", "东华门街道", "东长安街", "东长安街", 39.9055, 116.3976),
            new Place("王府井百货大楼", "北京市", "北京市", "东城区", "东华门街道", "王府井大街", "王府井大街255号", 39.9140, 116.4105),
            new Place("中国银行(王府井支行)", "北京市", "北京市", "东城区", "东华门街道", "王府井大街", "王府井大街198号", 39.9122, 116.4110),
            new Place("国贸商城", "北京市", "北京市", "朝阳区", "建外街道", "建国门外大街", "建国门外大街1号", 39.9087, 116.4597),
            new Place("星巴克(国贸店)", "北京市", "北京市", "朝阳区", "建外街道", "建国门外大街", "建国门外大街1号国贸商城B1", 39.9090, 116.4590),
            new Place("北京西站", "北京市", "北京市", "丰台区", "太平桥街道", "莲花池东路", "莲花池东路118号", 39.8950, 116.3220),
            new Place("北京大学", "北京市", "北京市", "海淀区", "燕园街道", "颐和园路", "颐和园路5号", 39.9925, 116.3062),
            new Place("中关村创业大街", "北京市", "北京市", "海淀区", "中关村街道", "海淀西大街", "海淀西大街48号", 39.9838, 116.3072),
            new Place("东方明珠广播电视塔", "上海市", "上海市", "浦东新区", "陆家嘴街道", "世纪大道", "世纪大道1号", 31.2397, 121.4998),
            new Place("上海虹桥站", "上海市", "上海市", "闵行区", "新虹街道", "申贵路", "申贵路1500号", 31.1945, 121.3200),
            new Place("南京路步行街", "上海市", "上海市", "黄浦区", "南京东路街道", "南京东路", "南京东路300号", 31.2367, 121.4781),
            new Place("中国银行(南京东路支行)", "上海市", "上海市", "黄浦区", "南京东路街道", "南京东路", "南京东路23号", 31.2400, 121.4870),
            new Place("上海图书馆", "上海市", "上海市", "徐汇区", "湖南路街道", "淮海中路", "淮海中路1555号", 31.2079, 121.4439),
            new Place("广州塔", "广东省", "广州市", "海珠区", "赤岗街道", "阅江西路", "阅江西路222号", 23.1064, 113.3245),
            new Place("广州南站", "广东省", "广州市", "番禺区", "石壁街道", "南站北路", "南站北路1号", 22.9886, 113.2690),
            new Place("天河城", "广东省", "广州市", "天河区", "天河南街道", "天河路", "天河路208号", 23.1325, 113.3227),
            new Place("星巴克(天河城店)", "广东省", "广州市", "天河区", "天河南街道", "天河路", "天河路208号天河城1楼", 23.1328, 113.3230),
            new Place("北京路步行街", "广东省", "广州市", "越秀区", "北京街道", "北京路", "北京路196号", 23.1255, 113.2693),
            new Place("深圳北站", "广东省", "深圳市", "龙华区", "民治街道", "致远中路", "致远中路28号", 22.6095, 114.0295),
            new Place("世界之窗", "广东省", "深圳市", "南山区", "沙河街道", "深南大道", "深南大道9037号", 22.5361, 113.9736),
            new Place("深圳湾公园", "广东省", "深圳市", "南山区", "粤海街道", "滨海大道", "滨海大道3001号", 22.5050, 113.9530),
            new Place("华强北商业街", "广东省", "深圳市", "福田区", "华强北街道", "华强北路", "华强北路1002号", 22.5460, 114.0855),
            new Place("中国银行(华强北支行)", "广东省", "深圳市", "福田区", "华强北街道", "华强北路", "华强北路2006号", 22.5480, 114.0860),
            new Place("西湖风景名胜区", "浙江省", "杭州市", "西湖区", "北山街道", "龙井路", "龙井路1号", 30.2420, 120.1490),
            new Place("杭州东站", "浙江省", "杭州市", "上城区", "彭埠街道", "天城路", "天城路1号", 30.2906, 120.2127),
            new Place("武林广场", "浙江省", "杭州市", "拱墅区", "武林街道", "体育场路", "体育场路1号", 30.2720, 120.1630),
            new Place("西溪湿地", "浙江省", "杭州市", "西湖区", "蒋村街道", "天目山路", "天目山路518号", 30.2720, 120.0630),
            new Place("天府广场", "四川省", "成都市", "青羊区", "西御河街道", "人民南路一段", "人民南路一段86号", 30.6574, 104.0657),
            new Place("宽窄巷子", "四川省", "成都市", "青羊区", "少城街道", "长顺上街", "长顺上街127号", 30.6640, 104.0530),
            new Place("春熙路", "四川省", "成都市", "锦江区", "春熙路街道", "春熙路", "春熙路南段8号", 30.6560, 104.0810),
            new Place("成都东站", "四川省", "成都市", "成华区", "保和街道", "邛崃山路", "邛崃山路333号", 30.6290, 104.1410),
    };

    /** Places within this distance count as "here" for reverse geocoding. */
    private static final double NEAR_KM = 50;

    /** The place nearest to the point, or null when none lies within 50 km. */
    public static Place nearest(double latitude, double longitude) {
        // Unlike the SDK's reverse geocoding, a point farther than 50 km from every entry of ALL
        // gets no place here, so the stub GeoCoder reports RESULT_NOT_FOUND for it.
        Place best = null;
        double bestKm = NEAR_KM;
        for (Place p : ALL) {
            double km = distanceKm(latitude, longitude, p.latitude, p.longitude);
            if (km <= bestKm) {
                best = p;
                bestKm = km;
            }
        }
        return best;
    }

    /** Equirectangular distance, close enough at city scale. */
    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double x = Math.toRadians(lng2 - lng1) * Math.cos(Math.toRadians((lat1 + lat2) / 2));
        double y = Math.toRadians(lat2 - lat1);
        return Math.sqrt(x * x + y * y) * 6371;
    }

    /** True when the typed city names this city, with or without the trailing 市. */
    public static boolean sameCity(String typed, String city) {
        return typed != null && strip(typed.trim()).equals(strip(city));
    }

    private static String strip(String city) {
        return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
    }
}
