/*
 * Copies the fields of one PhotoInfos record into a Bundle under fixed string keys, adding the
 * given flag.
 */
package com.lanleza.driving_simple.util;

import android.os.Bundle;

import com.lanleza.driving_simple.bean.PhotoInfos;

/**
 * 把一张照片的记录转为上传所用的 Bundle。
 */
public class MakeBundle {

    /** flag 原样放入 bupai（0 正常上传，1 补拍）。 */
    public static Bundle makeBundle(PhotoInfos info, int flag) {
        // Values are copied as returned by the getters, so a null field is stored as a null string
        // under its key.
        Bundle bundle = new Bundle();
        bundle.putString("userid", info.getUserid());
        bundle.putString("accidentno", info.getAccidentno());
        bundle.putString("imagename", info.getImagename());
        bundle.putString("imagetype", info.getImagetype());
        bundle.putString("imagelon", info.getImagelon());
        bundle.putString("imagelat", info.getImagelat());
        bundle.putString("imagedate", info.getImagedate());
        bundle.putString("size", info.getSize());
        bundle.putString("flowtype", info.getFlowtype());
        bundle.putString("uploadtype", info.getUploadtype());
        bundle.putString("phototype", info.getPhototype());
        // Stored as an int, unlike every other key here, so readers must use getInt.
        bundle.putInt("bupai", flag);
        return bundle;
    }
}
