// Stand-in for Alibaba Mobile Analytics (MAN; served only from Aliyun's own repository): records nothing.
package com.alibaba.sdk.android.man;

public class MANAnalytics {
    MANAnalytics() {
    }

    public void userRegister(String userNick) {
    }

    public void updateUserAccount(String userNick, String userId) {
    }
}
