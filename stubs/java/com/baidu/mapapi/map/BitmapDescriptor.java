// Stand-in for the Baidu Map SDK (not served on Maven Central; needs native code and a key): a map that draws nothing.
package com.baidu.mapapi.map;

/** Names the marker image; the stand-in map never decodes it. */
public final class BitmapDescriptor {
    final int resourceId;
    final String assetName;

    BitmapDescriptor(int resourceId, String assetName) {
        this.resourceId = resourceId;
        this.assetName = assetName;
    }
}
