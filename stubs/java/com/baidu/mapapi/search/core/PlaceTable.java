// Part of the stand-in for the Baidu search SDK (not an SDK class): the small list of places that
// the geocoder and the place search answer from, in the map's coordinates (BD-09).
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * None of these lookups reach the Baidu online search service the real SDK uses; the search
 * classes answer only from the fixed rows of PLACES, so any place not listed there is never found.
 */
public final class PlaceTable {

    /** uid, name, address, city, latitude, longitude */
    private static final Object[][] PLACES = {
            {"p001", "天安门", "北京市东城区东长安街", "北京市", 39.9087, 116.3975},
            {"p002", "天安门广场", "北京市东城区东长安街", "北京市", 39.9055, 116.3976},
            {"p003", "劳动人民文化宫", "北京市东城区天安门东侧", "北京市", 39.9099, 116.4009},
            {"p004", "中山公园", "北京市东城区中华路4号", "北京市", 39.9098, 116.3942},
            {"p005", "中国国家博物馆", "北京市东城区东长安街16号", "北京市", 39.9051, 116.4013},
            {"p006", "人民大会堂", "北京市西城区西长安街", "北京市", 39.9036, 116.3928},
            {"p007", "故宫博物院", "北京市东城区景山前街4号", "北京市", 39.9163, 116.3972},
            {"p008", "王府井步行街", "北京市东城区王府井大街", "北京市", 39.9140, 116.4109},
            {"p009", "前门大街", "北京市东城区前门大街", "北京市", 39.8960, 116.3980},
            {"p010", "天坛公园", "北京市东城区天坛东里甲1号", "北京市", 39.8822, 116.4066},
            {"p011", "北京站", "北京市东城区毛家湾胡同甲13号", "北京市", 39.9029, 116.4272},
            {"p012", "北京西站", "北京市丰台区莲花池东路118号", "北京市", 39.8948, 116.3220},
            {"p013", "北京南站", "北京市丰台区永外大街车站路12号", "北京市", 39.8652, 116.3786},
            {"p014", "西单商场", "北京市西城区西单北大街120号", "北京市", 39.9106, 116.3738},
            {"p015", "国贸大厦", "北京市朝阳区建国门外大街1号", "北京市", 39.9088, 116.4590},
            {"p016", "三里屯太古里", "北京市朝阳区三里屯路19号", "北京市", 39.9338, 116.4546},
            {"p017", "国家体育场", "北京市朝阳区国家体育场南路1号", "北京市", 39.9929, 116.3965},
            {"p018", "中关村", "北京市海淀区中关村大街", "北京市", 39.9834, 116.3160},
            {"p019", "北京大学", "北京市海淀区颐和园路5号", "北京市", 39.9928, 116.3106},
            {"p020", "颐和园", "北京市海淀区新建宫门路19号", "北京市", 39.9999, 116.2755},
            {"p021", "首都国际机场", "北京市顺义区首都机场路", "北京市", 40.0799, 116.6031},
            {"p022", "燕郊镇", "河北省廊坊市三河市燕郊镇", "廊坊市", 39.9555, 116.8224},
            {"p023", "天津站", "天津市河北区新纬路1号", "天津市", 39.1361, 117.2102},
            {"p024", "中国石化加油站(东单)", "北京市东城区东单北大街", "北京市", 39.9125, 116.4180},
            {"p025", "中国石油加油站(西直门)", "北京市西城区西直门外大街", "北京市", 39.9410, 116.3510},
            {"p026", "东城交通队", "北京市东城区东四北大街", "北京市", 39.9310, 116.4170},
            {"p027", "北京市车管所(丰台分所)", "北京市丰台区西三环南路", "北京市", 39.8580, 116.3120},
            {"p028", "王府井停车场", "北京市东城区王府井大街", "北京市", 39.9135, 116.4100},
            {"p029", "石景山区人民政府", "北京市石景山区石景山路18号", "北京市", 39.9125, 116.2293},
            {"p030", "门头沟区人民政府", "北京市门头沟区新桥大街", "北京市", 39.9466, 116.1085},
            {"p031", "房山区人民政府", "北京市房山区良乡政通路1号", "北京市", 39.7417, 116.1497},
            {"p032", "通州区人民政府", "北京市通州区新华大街", "北京市", 39.9088, 116.6634},
            {"p033", "昌平区人民政府", "北京市昌平区府学路", "北京市", 40.2268, 116.2377},
            {"p034", "大兴区人民政府", "北京市大兴区兴政街", "北京市", 39.7329, 116.3478},
            {"p035", "怀柔区人民政府", "北京市怀柔区府前街", "北京市", 40.3223, 116.6383},
            {"p036", "平谷区人民政府", "北京市平谷区府前街", "北京市", 40.1467, 117.1278},
            {"p037", "密云区人民政府", "北京市密云区鼓楼东大街", "北京市", 40.3831, 116.8498},
            {"p038", "延庆区人民政府", "北京市延庆区高塔街", "北京市", 40.4624, 115.9813},
    };

    private PlaceTable() {
    }

    /**
     * The places within radius metres of the point, nearest first.
     */
    public static List<PoiInfo> near(final LatLng point, int radius) {
        List<PoiInfo> found = new ArrayList<>();
        for (Object[] place : PLACES) {
            PoiInfo info = toPoiInfo(place);
            if (DistanceUtil.getDistance(point, info.location) <= radius) {
                found.add(info);
            }
        }
        Collections.sort(found, new Comparator<PoiInfo>() {
            @Override
            public int compare(PoiInfo a, PoiInfo b) {
                return Double.compare(DistanceUtil.getDistance(point, a.location),
                        DistanceUtil.getDistance(point, b.location));
            }
        });
        return found;
    }

    /**
     * The places of the city (matched by name, so "北京" finds "北京市") whose name or address
     * holds the keyword, in table order.
     */
    public static List<PoiInfo> byName(String city, String keyword) {
        List<PoiInfo> found = new ArrayList<>();
        for (Object[] place : PLACES) {
            PoiInfo info = toPoiInfo(place);
            boolean inCity = city == null || info.city.contains(city);
            if (inCity && keyword != null
                    && (info.name.contains(keyword) || info.address.contains(keyword))) {
                found.add(info);
            }
        }
        return found;
    }

    /**
     * The details of the place with this uid, or null when there is none.
     */
    public static PoiDetailInfo detail(String uid) {
        for (Object[] place : PLACES) {
            if (place[0].equals(uid)) {
                return fill(new PoiDetailInfo(), place);
            }
        }
        return null;
    }

    private static PoiInfo toPoiInfo(Object[] place) {
        return fill(new PoiInfo(), place);
    }

    private static <T extends PoiInfo> T fill(T info, Object[] place) {
        info.uid = (String) place[0];
        info.name = (String) place[1];
        info.address = (String) place[2];
        info.city = (String) place[3];
        info.location = new LatLng((Double) place[4], (Double) place[5]);
        return info;
    }
}
