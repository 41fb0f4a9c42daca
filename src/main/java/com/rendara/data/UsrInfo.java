package com.rendara.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.rendara.utils.Utils;
import com.rendara.utils.VAL;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

/**
 * The user's account: id, password, token and its expiry, the days left (expire), kept in the
 * settings file named confName (readUserInfo / saveUserInfo); the device's MAC and serial; the
 * public address; and what the last login reply said (needs a password, needs payment, message).
 */
public class UsrInfo {
    private static final String DEF_CONF_NAME = "usr_info";
    private static final String KEY_ID = "usr_id";
    private static final String KEY_PS = "usr_ps";
    private static final String KEY_TOKEN = "usr_token";
    private static final String KEY_TOKEN_EXPIRE = "usr_token_expire";
    private static final String KEY_EXPIRE = "usr_expire";
    private static final String KEY_DEVICE_ID = "device_id";

    private static UsrInfo ins;

    private String confName = DEF_CONF_NAME;
    private String usrID = "";
    private String usrPS = "";
    private String usrTOKEN = "";
    /** When the token stops being valid, in ms since the epoch; 0 = no end given. */
    private long tokenExpireMs;
    private String expire = "";
    private String usrSN = "";
    private String usrMAC = "";
    private String xak = "";
    private String ipStr = "";
    private String addStr = "";
    private String msgStr = "";
    private boolean needPS;
    private boolean needPay;

    public static synchronized UsrInfo Ins() {
        if (ins == null) {
            ins = new UsrInfo();
        }
        return ins;
    }

    private UsrInfo() {
    }

    /** Forgets the account and the last reply (the settings file stays). */
    public synchronized void reset() {
        usrID = "";
        usrPS = "";
        usrTOKEN = "";
        tokenExpireMs = 0;
        expire = "";
        usrSN = "";
        usrMAC = "";
        xak = "";
        msgStr = "";
        needPS = false;
        needPay = false;
    }

    /** Drops this account from memory; the next Ins() reads afresh. */
    public void release() {
        reset();
        synchronized (UsrInfo.class) {
            if (ins == this) {
                ins = null;
            }
        }
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(confName, Context.MODE_PRIVATE);
    }

    /** Reads the saved account and the device's MAC and serial. */
    public synchronized void readUserInfo(Context context) {
        SharedPreferences sp = prefs(context);
        usrID = sp.getString(KEY_ID, "");
        usrPS = sp.getString(KEY_PS, "");
        usrTOKEN = sp.getString(KEY_TOKEN, "");
        tokenExpireMs = sp.getLong(KEY_TOKEN_EXPIRE, 0L);
        expire = sp.getString(KEY_EXPIRE, "");
        usrMAC = readMac();
        String serial = Build.SERIAL;
        if (TextUtils.isEmpty(serial) || Build.UNKNOWN.equals(serial)) {
            serial = deviceId(sp);
        }
        usrSN = serial;
        if (TextUtils.isEmpty(usrMAC)) {
            usrMAC = deviceId(sp);
        }
    }

    /** Saves the account (id, password, token and its expiry, days left). */
    public synchronized void saveUserInfo(Context context) {
        prefs(context).edit()
                .putString(KEY_ID, usrID)
                .putString(KEY_PS, usrPS)
                .putString(KEY_TOKEN, usrTOKEN)
                .putLong(KEY_TOKEN_EXPIRE, tokenExpireMs)
                .putString(KEY_EXPIRE, expire)
                .apply();
    }

    /** A random id made once per install, for devices that give no MAC or serial. */
    private static String deviceId(SharedPreferences sp) {
        String id = sp.getString(KEY_DEVICE_ID, "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }

    private static String readMac() {
        for (String dev : new String[]{"eth0", "wlan0"}) {
            File f = new File("/sys/class/net/" + dev + "/address");
            if (!f.canRead()) continue;
            try (InputStream is = new FileInputStream(f)) {
                byte[] buf = new byte[64];
                int n = is.read(buf);
                String mac = n > 0 ? new String(buf, 0, n, StandardCharsets.US_ASCII).trim() : "";
                if (!TextUtils.isEmpty(mac) && !mac.equals("00:00:00:00:00:00")) {
                    return mac.toUpperCase(Locale.US);
                }
            } catch (Exception ignored) {
            }
        }
        return "";
    }

    public synchronized boolean tokenExpired() {
        return TextUtils.isEmpty(usrTOKEN)
                || (tokenExpireMs > 0 && java.lang.System.currentTimeMillis() >= tokenExpireMs);
    }

    /** An account with a valid token. */
    public synchronized boolean isInfoOK() {
        return !TextUtils.isEmpty(usrID) && !TextUtils.isEmpty(usrPS) && !tokenExpired();
    }

    public String getCacheLoginPath(Context context) {
        return Utils.getRootPath(context) + File.separator + confName + VAL.SER_REQ_LOGIN_FILE_NAME_SUFFIX;
    }

    public String getCacheHeartPath(Context context) {
        return Utils.getRootPath(context) + File.separator + confName + VAL.SER_REQ_HEART_FILE_NAME_SUFFIX;
    }

    public String getConfName() {
        return confName;
    }

    public void setConfName(String confName) {
        this.confName = TextUtils.isEmpty(confName) ? DEF_CONF_NAME : confName;
    }

    public synchronized String getUsrID() {
        return usrID;
    }

    public synchronized void setUsrID(String usrID) {
        this.usrID = usrID == null ? "" : usrID;
    }

    public synchronized String getUsrPS() {
        return usrPS;
    }

    public synchronized void setUsrPS(String usrPS) {
        this.usrPS = usrPS == null ? "" : usrPS;
    }

    public synchronized String getUsrTOKEN() {
        return usrTOKEN;
    }

    public synchronized void setUsrTOKEN(String usrTOKEN) {
        this.usrTOKEN = usrTOKEN == null ? "" : usrTOKEN;
    }

    public synchronized void setTokenExpireMs(long tokenExpireMs) {
        this.tokenExpireMs = tokenExpireMs;
    }

    /** Days left on the account, as the server sent them ("" when unknown). */
    public synchronized String getExpire() {
        return expire;
    }

    public synchronized void setExpire(String expire) {
        this.expire = expire == null ? "" : expire;
    }

    public synchronized String getUsrSN() {
        return usrSN;
    }

    public synchronized void setUsrSN(String usrSN) {
        this.usrSN = usrSN == null ? "" : usrSN;
    }

    public synchronized String getUsrMAC() {
        return usrMAC;
    }

    public synchronized String getXak() {
        return xak;
    }

    public synchronized void setXak(String xak) {
        this.xak = xak;
    }

    public synchronized String getIpStr() {
        return ipStr;
    }

    public synchronized void setIpStr(String ipStr) {
        this.ipStr = ipStr == null ? "" : ipStr;
    }

    public synchronized boolean ipIsOK() {
        return !TextUtils.isEmpty(ipStr);
    }

    public synchronized String getAddStr() {
        return addStr;
    }

    public synchronized void setAddStr(String addStr) {
        this.addStr = addStr == null ? "" : addStr;
    }

    public synchronized boolean addrIsOK() {
        return !TextUtils.isEmpty(addStr);
    }

    public synchronized void setMsgStr(String msgStr) {
        this.msgStr = msgStr;
    }

    /** The server refused the id and password: a new password is needed. */
    public synchronized boolean isNeedPS() {
        return needPS;
    }

    public synchronized void setNeedPS(boolean needPS) {
        this.needPS = needPS;
    }

    /** The server refused the account until it is paid for. */
    public synchronized boolean isNeedPay() {
        return needPay;
    }

    public synchronized void setNeedPay(boolean needPay) {
        this.needPay = needPay;
    }

    @Override
    public synchronized String toString() {
        return "UsrInfo{id=" + usrID + ", sn=" + usrSN + ", mac=" + usrMAC + ", token="
                + (TextUtils.isEmpty(usrTOKEN) ? "none" : "set") + ", expire=" + expire
                + ", needPS=" + needPS + ", needPay=" + needPay + ", msg=" + msgStr + "}";
    }
}
