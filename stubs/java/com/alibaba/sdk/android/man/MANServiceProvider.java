// Stand-in for Alibaba Mobile Analytics (MAN; served only from Aliyun's own repository): records nothing.
package com.alibaba.sdk.android.man;

public class MANServiceProvider {
    private static final MANService SERVICE = new MANService();

    public static MANService getService() {
        return SERVICE;
    }
}
