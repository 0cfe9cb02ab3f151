/* Stand-in for Baidu's com.baidu.mapapi.map.BitmapDescriptor (the Baidu map SDK is not served by the registry): a marker image, by resource id or as a bitmap. */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptor {

    final int resourceId;
    final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }
}
