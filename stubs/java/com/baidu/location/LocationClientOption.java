// Stand-in for the Baidu Location SDK (not served on Maven Central): every fix is the one point set by the
// system property "standin.location" ("lat,lng,province,city,district,address"), default below.
package com.baidu.location;

public class LocationClientOption {
    private LocationMode locationMode = LocationMode.Hight_Accuracy;
    private String coorType = "gcj02";
    private boolean needAddress;

    public void setLocationMode(LocationMode mode) {
        locationMode = mode;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public enum LocationMode {
        Hight_Accuracy, Battery_Saving
    }
}
