package com.vallarex;

/**
 * The apps saved in the four shortcut slots of the home screen, as package names; "" is an empty
 * slot. Stored as JSON whose field names are the slot views' tags.
 */
public class SaveAppBean {
    private String app_1 = "";
    private String app_2 = "";
    private String app_3 = "";
    private String app_4 = "";

    public String getApp_1() {
        return app_1;
    }

    public String getApp_2() {
        return app_2;
    }

    public String getApp_3() {
        return app_3;
    }

    public String getApp_4() {
        return app_4;
    }

    @Override
    public String toString() {
        return "SaveAppBean{app_1='" + app_1 + "', app_2='" + app_2 + "', app_3='" + app_3 + "', app_4='" + app_4 + "'}";
    }
}
