/*
 * Opens the shared picker with the fuelType entries from the dictionary under its own title.
 */
package com.lanleza.cheguansuo.util;

import android.app.Activity;
import android.widget.TextView;

import com.lanleza.cheguansuo.bean.NeedMsgBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 燃料形式选择：全屏弹窗列出字典表中的 fuelType，选中后把名称写入 TextView，选项本身放在它的 tag 中。
 */
public class PopRLXS extends PopQDXS {

    public PopRLXS(Activity activity, TextView textView) {
        super(activity, textView, fuelTypes(activity), "燃料形式");
    }

    private static List<NeedMsgBean> fuelTypes(Activity activity) {
        List<NeedMsgBean> found = CGSLogicUtils.getDatas(activity, NeedMsgBean.class, "fuelType");
        // A null lookup becomes an empty list, so the popup opens with no rows.
        return found == null ? new ArrayList<NeedMsgBean>() : found;
    }
}
