// Stand-in for Alibaba Mobile Analytics (MAN; served only from Aliyun's own repository): records nothing.
package com.alibaba.sdk.android.man;

public class MANService {
    private final MANAnalytics analytics = new MANAnalytics();

    MANService() {
    }

    public MANAnalytics getMANAnalytics() {
        return analytics;
    }
}
