// Stand-in for the Baidu map SDK: hands a navigation to the Baidu Maps app, or to its web page.
// The app is asked for with a baidumap:// intent; when no app takes it, the exception tells the
// caller to use the web page.
package com.baidu.mapapi.navi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class BaiduMapNavigation {

    public static void openBaiduMapNavi(NaviParaOption para, Context context) throws BaiduMapAppNotSupportNaviException {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("baidumap://map/navi?location="
                + para.endPoint.latitude + "," + para.endPoint.longitude));
        if (context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
            throw new BaiduMapAppNotSupportNaviException("Baidu Maps app not installed");
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openWebBaiduMapNavi(NaviParaOption para, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.map.baidu.com/direction?origin="
                + para.startPoint.latitude + "," + para.startPoint.longitude + "&destination="
                + para.endPoint.latitude + "," + para.endPoint.longitude + "&mode=driving&output=html"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
