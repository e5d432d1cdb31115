// Stand-in for the Baidu search SDK: the place search. It answers from the stand-in's place table
// (PlaceTable): a city search by name, a detail search by uid.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceTable;
import com.baidu.mapapi.search.core.PoiDetailInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /**
     * Searches the city's places whose name or address holds the keyword; the asked page reaches
     * the listener.
     */
    public boolean searchInCity(PoiCitySearchOption option) {
        if (option == null || option.keyword == null) {
            return false;
        }
        return answerPage(PlaceTable.byName(option.city, option.keyword), option.pageNum, option.pageCapacity);
    }

    /**
     * Searches the places within the radius whose name or address holds the keyword, nearest
     * first; the asked page reaches the listener later on the main thread.
     */
    public boolean searchNearby(PoiNearbySearchOption option) {
        if (option == null || option.keyword == null || option.location == null) {
            return false;
        }
        List<PoiInfo> all = new ArrayList<>();
        for (PoiInfo info : PlaceTable.near(option.location, option.radius)) {
            if (info.name.contains(option.keyword) || info.address.contains(option.keyword)) {
                all.add(info);
            }
        }
        return answerPage(all, option.pageNum, option.pageCapacity);
    }

    /** Hands the asked page of the places found to the listener, later on the main thread; an empty page gives RESULT_NOT_FOUND and no list. */
    private boolean answerPage(List<PoiInfo> all, int pageNum, int pageCapacity) {
        int from = Math.max(0, pageNum) * pageCapacity;
        int to = Math.min(all.size(), from + pageCapacity);
        List<PoiInfo> page = from < to ? new ArrayList<>(all.subList(from, to)) : null;
        final PoiResult result = new PoiResult(page);
        if (page == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }

    /**
     * Looks up the places with the given uids; the answer reaches the listener later on the main
     * thread. No known uid gives RESULT_NOT_FOUND with an empty list.
     */
    public boolean searchPoiDetail(PoiDetailSearchOption option) {
        if (option == null || option.poiUids == null) {
            return false;
        }
        List<PoiDetailInfo> details = new ArrayList<>();
        for (String uid : option.poiUids.split(",")) {
            PoiDetailInfo detail = PlaceTable.detail(uid.trim());
            if (detail != null) {
                details.add(detail);
            }
        }
        final PoiDetailSearchResult result = new PoiDetailSearchResult(details);
        if (details.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiDetailResult(result);
                }
            }
        });
        return true;
    }
}
