// Stand-in for the Baidu map SDK: the picture of a marker.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

/**
 * A marker picture, given as a drawable resource id or as a bitmap.
 */
public final class BitmapDescriptor {

    private final int resourceId;
    private final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    /** The drawable resource id, or 0 for a bitmap made from a view. */
    public int getResourceId() {
        return resourceId;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
