// Stand-in for the Baidu Location SDK (not served on Maven Central): every fix is the one point set by the
// system property "standin.location" ("lat,lng,province,city,district,address"), default below.
package com.baidu.location;

public class BDLocation {
    /** The point used when "standin.location" is not set. */
    public static final String DEFAULT_SETTING = "22.540503,113.934528,广东省,深圳市,南山区,广东省深圳市南山区科技园";
    /** Location type of a network fix. */
    public static final int TypeNetWorkLocation = 161;

    private final double latitude;
    private final double longitude;
    private final String province;
    private final String city;
    private final String district;
    private final String addrStr;

    private BDLocation(double latitude, double longitude, String province, String city,
            String district, String addrStr) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = province;
        this.city = city;
        this.district = district;
        this.addrStr = addrStr;
    }

    /** The stand-in's one point, read from the "standin.location" setting each time. */
    public static BDLocation fromSettings() {
        String[] parts = System.getProperty("standin.location", DEFAULT_SETTING).split(",", 6);
        if (parts.length < 6) {
            parts = DEFAULT_SETTING.split(",", 6);
        }
        return new BDLocation(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()),
                parts[2].trim(), parts[3].trim(), parts[4].trim(), parts[5].trim());
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public int getLocType() {
        return TypeNetWorkLocation;
    }
}
