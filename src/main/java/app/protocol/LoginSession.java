package app.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rendara.R;
import com.rendara.data.UpdateApp;
import com.rendara.data.UsrInfo;
import com.rendara.utils.AppAdapter;
import com.rendara.utils.JsonHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * One login session with the api host: reads the replies to login (1-1-2, 1-1-9) and heartbeat
 * (1-1-3) and keeps what they grant in UsrInfo.
 *
 * A reply is a JSON object {"code": 0, "msg": "...", "data": {...}}. Only code 0 with a token
 * (login) or code 0 (heartbeat) counts as logged in; every other reply is a refusal, whose code
 * and msg are kept for the message shown. "data" may hold:
 * <ul>
 * <li>client_id, password: the account (the server makes one for a device that has none);</li>
 * <li>token, token_expire (seconds since the epoch, 0 = no end), expire (days left);</li>
 * <li>heart_interval: seconds between heartbeats;</li>
 * <li>need_password, need_pay: why a login was refused; relogin: the heartbeat's token is no
 * longer valid;</li>
 * <li>notice, notice_duration (milliseconds the notice scrolls, below 0 for good): text to show;
 * imgs: picture addresses;</li>
 * <li>update_apps: [{package_name, url, version, tips}].</li>
 * </ul>
 */
public class LoginSession {
    public static final String METHOD_LOGIN = "1-1-2";
    public static final String METHOD_HEART = "1-1-3";
    public static final String METHOD_OTHER_LOGIN = "1-1-9";
    private static final long DEF_HEART_INTERVAL_MS = 60_000L;

    private final Context context;
    private final UsrInfo usrInfo = UsrInfo.Ins();
    private String password;
    private boolean ready;
    private int errCode;
    private String msg = "";
    private boolean relogin;
    private long heartIntervalMs = DEF_HEART_INTERVAL_MS;
    private String infoText = "";
    private long infoExtra;
    private boolean hasImg;
    private final List<UpdateApp> updateApps = new ArrayList<>();

    public LoginSession(Context context, String usrId, String password) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        this.password = password == null ? "" : password;
        if (!TextUtils.isEmpty(usrId)) {
            usrInfo.setUsrID(usrId);
        }
        if (!TextUtils.isEmpty(password)) {
            usrInfo.setUsrPS(password);
        }
    }

    /** The password to send: the one given, or the one the server assigned. */
    public String getPassword() {
        return password;
    }

    /**
     * Reads the reply to method; returns whether the device is logged in after it.
     */
    public boolean parseResult(String valStr, String method) {
        ready = false;
        relogin = false;
        hasImg = false;
        infoText = "";
        updateApps.clear();
        JsonObject obj = JsonHelper.getAsObject(valStr);
        if (obj == null || !obj.has("code")) {
            errCode = -1;
            msg = "bad reply";
            return false;
        }
        errCode = JsonHelper.getAsInt(obj, "code");
        msg = JsonHelper.getAsString(obj, "msg");
        JsonObject data = JsonHelper.getAsObject(obj, "data");
        boolean login = METHOD_LOGIN.equals(method) || METHOD_OTHER_LOGIN.equals(method);
        if (login) {
            usrInfo.setNeedPS(flag(data, "need_password"));
            usrInfo.setNeedPay(flag(data, "need_pay"));
        }
        if (errCode != 0 || data == null) {
            if (METHOD_HEART.equals(method)) {
                relogin = true;
            } else if (login) {
                usrInfo.setUsrTOKEN("");
                usrInfo.setTokenExpireMs(0);
            }
            return false;
        }
        if (login) {
            String token = JsonHelper.getAsString(data, "token");
            if (TextUtils.isEmpty(token)) {
                errCode = -1;
                msg = TextUtils.isEmpty(msg) ? "no token" : msg;
                return false;
            }
            String id = JsonHelper.getAsString(data, "client_id");
            if (!TextUtils.isEmpty(id)) {
                usrInfo.setUsrID(id);
            }
            String ps = JsonHelper.getAsString(data, "password");
            if (!TextUtils.isEmpty(ps)) {
                password = ps;
            }
            usrInfo.setUsrPS(password);
            usrInfo.setUsrTOKEN(token);
            usrInfo.setTokenExpireMs(seconds(data, "token_expire") * 1000L);
            usrInfo.setExpire(JsonHelper.getAsString(data, "expire"));
            usrInfo.saveUserInfo(context);
        } else {
            relogin = flag(data, "relogin");
            String token = JsonHelper.getAsString(data, "token");
            if (!TextUtils.isEmpty(token)) {
                usrInfo.setUsrTOKEN(token);
                usrInfo.setTokenExpireMs(seconds(data, "token_expire") * 1000L);
                usrInfo.saveUserInfo(context);
            }
            if (data.has("expire")) {
                usrInfo.setExpire(JsonHelper.getAsString(data, "expire"));
            }
        }
        int heart = JsonHelper.getAsInt(data, "heart_interval");
        if (heart > 0) {
            heartIntervalMs = heart * 1000L;
        }
        readNotice(data);
        readImgs(data);
        readUpdateApps(data);
        ready = !relogin && !usrInfo.tokenExpired();
        return ready;
    }

    private static boolean flag(JsonObject data, String key) {
        JsonElement e = data == null ? null : data.get(key);
        return e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isBoolean() && e.getAsBoolean();
    }

    private static long seconds(JsonObject data, String key) {
        JsonElement e = data.get(key);
        try {
            return e != null && e.isJsonPrimitive() ? e.getAsLong() : 0L;
        } catch (NumberFormatException ex) {
            return 0L;
        }
    }

    private void readNotice(JsonObject data) {
        String text = JsonHelper.getAsString(data, "notice");
        if (TextUtils.isEmpty(text)) {
            return;
        }
        infoText = text;
        infoExtra = JsonHelper.getAsInt(data, "notice_duration");
        AppAdapter adapter = AppAdapter.getInstance();
        adapter.saveStr(context.getString(R.string.notice_text), infoText);
        adapter.saveInt(context.getString(R.string.notice_duration), (int) infoExtra);
    }

    private void readImgs(JsonObject data) {
        JsonArray imgs = JsonHelper.getAsArray(data, "imgs");
        if (imgs == null || imgs.size() == 0) {
            return;
        }
        hasImg = true;
        AppAdapter.getInstance().saveStr(context.getString(R.string.cache_img_urls), imgs.toString());
    }

    private void readUpdateApps(JsonObject data) {
        JsonArray apps = JsonHelper.getAsArray(data, "update_apps");
        if (apps == null) {
            return;
        }
        for (JsonElement e : apps) {
            if (!e.isJsonObject()) continue;
            JsonObject o = e.getAsJsonObject();
            UpdateApp app = new UpdateApp();
            app.setPackageName(JsonHelper.getAsString(o, "package_name"));
            app.setUrl(JsonHelper.getAsString(o, "url"));
            app.setVersion(JsonHelper.getAsInt(o, "version"));
            app.setTips(JsonHelper.getAsString(o, "tips"));
            if (!TextUtils.isEmpty(app.getPackageName()) && !TextUtils.isEmpty(app.getUrl())) {
                updateApps.add(app);
            }
        }
    }

    /**
     * After the cached login and heartbeat replies are read at start: what they asked for once
     * (relogin, notice, pictures, updates) was done when they came, so it is not done again.
     */
    public void finishCacheLoad() {
        relogin = false;
        infoText = "";
        hasImg = false;
        updateApps.clear();
    }

    /** Logged in by the last reply. */
    public boolean isReady() {
        return ready;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getMsg() {
        return msg;
    }

    /** Adds a line to the message shown with a refusal. */
    public void addTips(String tips) {
        if (TextUtils.isEmpty(tips)) return;
        msg = TextUtils.isEmpty(msg) ? tips : msg + " " + tips;
    }

    /** The heartbeat was refused or its token dropped: log in again. */
    public boolean needRelogin() {
        return relogin;
    }

    public long getHeartInterval() {
        return heartIntervalMs;
    }

    public boolean hasInfo() {
        return !TextUtils.isEmpty(infoText);
    }

    public String getInfoText() {
        return infoText;
    }

    public long getInfoExtra() {
        return infoExtra;
    }

    public boolean hasImg() {
        return hasImg;
    }

    public List<UpdateApp> getUpdateApps() {
        return updateApps;
    }
}
