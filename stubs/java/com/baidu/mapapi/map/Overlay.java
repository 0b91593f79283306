// Stand-in for the Baidu Map SDK (not served on Maven Central; needs native code and a key): a map that draws nothing.
package com.baidu.mapapi.map;

public class Overlay {
    BaiduMap map;

    public void remove() {
        if (map != null) {
            map.overlays.remove(this);
            map = null;
        }
    }
}
