/*
 * Holds shared constants: the log file name and size limit, retry counts, device type codes, read
 * and write mode flags, server request file name suffixes and timing values.
 */
package com.rendara.utils;

public class VAL {

    public final static String LOG_FILE_NAME = "dream_log.txt";
    public final static int LOG_LIMIT_SIZE = 2000000;
    public static final String SPEED_KEY = "speed";

    /**
     * Separate from NETWORK_RETRY_TOTAL although both equal 3, so changing one leaves the other
     * unchanged.
     */
    public final static int MAX_TRY_COUNT_NET_ERR = 3;


    /**
     * Each device type constant has a distinct value, so none can be mistaken for another.
     */
    public static final int TYPE_DEV_NO_LOGIN = 17177171;
    public static final int TYPE_DEV_GLOBAL = 17177172;
    public static final int TYPE_DEV_GLOBAL_119 = 17177173;
    public static final int TYPE_DEV_LAN_WIFI_MODEL = 17177174;
    public static final int TYPE_DEV_WIFI_MODEL = 17177175;
    public static final int TYPE_DEV_LAN_MODEL = 17177176;
    public static final int TYPE_DEV_MODEL = 17177177;
    public static final int TYPE_EV_MODEL =  17177178;
    public static final int TYPE_MSB =  17177179;
    public static final int TYPE_DEV_DEALER =  16166161;
    public static final int TYPE_DEV_OEM =  18188181;


    public static final int READ_MODE = 1;
    public static final int WRITE_MODE = 0;

    public static final String SER_REQ_LOGIN_FILE_NAME_SUFFIX = "_ser_req_login.json";
    public static final String SER_REQ_HEART_FILE_NAME_SUFFIX = "_ser_req_heart.json";
    public static final String LOGIN_LOG_NAME = "login_log_name.log";
    public static final long REFRESH_SPEED_DURATION = 1500;
    public static final long NEED_PS_RETRY_TIMEOUT = 30000;
    public static final long NETWORK_RETRY_TIMEOUT = 5000;
    public static final int NETWORK_RETRY_TOTAL = 3;
    /**
     * PING_MIN_TIMEOUT is below PING_MAX_TIMEOUT, giving a range of 500 to 5000.
     */
    public static final long PING_MAX_TIMEOUT = 5000;
    public static final long PING_MIN_TIMEOUT = 500;
    public static final long HEART_DEF_TIMEOUT = 3000;
}
