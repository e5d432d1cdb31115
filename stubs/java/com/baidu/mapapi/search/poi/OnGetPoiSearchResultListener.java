// Stand-in for the Baidu search SDK: receives place-search answers.
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {

    void onGetPoiResult(PoiResult result);

    void onGetPoiDetailResult(PoiDetailResult result);

    /** The newer form of a detail answer; a listener written for the older form need not receive it. */
    default void onGetPoiDetailResult(PoiDetailSearchResult result) {
    }

    /** Indoor results; the stand-in sends none, so a listener need not receive them. */
    default void onGetPoiIndoorResult(PoiIndoorResult result) {
    }
}
