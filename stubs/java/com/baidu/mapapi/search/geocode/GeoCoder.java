// Stand-in for the Baidu search SDK: the geocoder. A reverse geocode lists the places of the
// stand-in's place table (PlaceTable) that lie within the asked radius, nearest first.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceTable;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class GeoCoder {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /**
     * Finds the point of an address: the first place of the city whose name or address holds it;
     * the answer reaches the listener later on the main thread. None gives RESULT_NOT_FOUND.
     */
    public boolean geocode(GeoCodeOption option) {
        if (option == null || option.address == null) {
            return false;
        }
        List<PoiInfo> places = PlaceTable.byName(option.city, option.address);
        final GeoCodeResult result = new GeoCodeResult(places.isEmpty() ? null : places.get(0));
        if (places.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    /**
     * Starts a reverse geocode; the answer reaches the listener later on the main thread. A missing
     * point starts nothing and gives false. No place within the radius gives RESULT_NOT_FOUND
     * with an empty list.
     */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option == null || option.location == null) {
            return false;
        }
        List<PoiInfo> places = PlaceTable.near(option.location, option.radius);
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(places);
        if (places.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
