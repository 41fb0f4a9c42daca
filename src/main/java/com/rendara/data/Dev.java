package com.rendara.data;

import android.content.Context;
import android.os.Build;

import com.rendara.utils.Utils;

/**
 * The app's configuration as the launcher sets it (app id and key, device type, the inner api
 * host) and the device's hardware name and the app's version code (checkHardware).
 */
public class Dev {
    private static volatile Dev ins;

    private String appID = "";
    private String appKey = "";
    private int devType;
    private String innerHost = "";
    private String provider;
    private String contentTag;
    private boolean showTips;
    private String vodApiPath = "";
    private String hardware = "";
    private int verCode;

    public static Dev Ins() {
        if (ins == null) {
            synchronized (Dev.class) {
                if (ins == null) {
                    ins = new Dev();
                }
            }
        }
        return ins;
    }

    private Dev() {
    }

    /** Reads the device's hardware name and this app's version code. */
    public void checkHardware(Context context) {
        hardware = Build.HARDWARE;
        verCode = Utils.getSelfVerCode(context);
    }

    public String getHardware() {
        return hardware;
    }

    public int getVerCode() {
        return verCode;
    }

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /** One of the VAL.TYPE_* device types; it picks the login method and request versions. */
    public int getDevType() {
        return devType;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    public String getInnerHost() {
        return innerHost;
    }

    public void setInnerHost(String innerHost) {
        this.innerHost = innerHost;
    }

    /** FileProvider authority that installs of downloaded updates go through. */
    public void setProvider(String provider) {
        this.provider = provider;
    }

    /** Tag of the app's content in requests and logs. */
    public void setContentTag(String contentTag) {
        this.contentTag = contentTag;
    }

    /** Whether the login tips are shown to the user. */
    public void setShowTips(boolean showTips) {
        this.showTips = showTips;
    }

    /** Path of the VOD api under the data host ("" when it lies at the root). */
    public String getVodApiPath() {
        return vodApiPath;
    }

    @Override
    public String toString() {
        return "Dev{appID=" + appID + ", devType=" + devType + ", innerHost=" + innerHost
                + ", hardware=" + hardware + ", verCode=" + verCode + "}";
    }
}
