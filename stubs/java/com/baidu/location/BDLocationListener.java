// Stand-in for the Baidu Location SDK (not served on Maven Central): every fix is the one point set by the
// system property "standin.location" ("lat,lng,province,city,district,address"), default below.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
