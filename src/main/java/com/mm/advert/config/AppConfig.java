/*
 * Holds app-wide settings as mutable static fields set in the static initializer; latitude,
 * longitude and loginBean are left at 0.0 and null here.
 */
package com.mm.advert.config;

import android.os.Build;

import com.mm.advert.account.LoginBean;

public class AppConfig {
    public static String appVersion;
    public static boolean rsaEncrypt;
    public static boolean isAuthCodeLogin;
    public static boolean enableUpdate;
    public static boolean isDebug;
    public static double latitude;
    public static LoginBean loginBean;
    public static double longitude;
    public static String token;
    public static int serverLocation;
    public static final int sdkVersion;

    static {
        serverLocation = 4;
        isDebug = false;
        appVersion = "5.0.6";
        // sdkVersion is final and is read from Build.VERSION.SDK_INT when the class loads.
        sdkVersion = Build.VERSION.SDK_INT;
        token = "";
        rsaEncrypt = true;
        enableUpdate = true;
        isAuthCodeLogin = false;
    }
}
