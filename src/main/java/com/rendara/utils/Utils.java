package com.rendara.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.FileProvider;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Static helpers: handler messages, files under the app's storage folder, network state,
 * package versions, request nonces and times, APK install.
 */
public class Utils {
    private static final String TAG = "Utils";
    private static final String NONCE_CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();
    /** Answers {"ip": ..., "city": ..., "region": ..., "country": ...} for the caller's address. */
    private static final String PUB_IP_INFO_URL = "https://ipinfo.io/json";
    /** Setting (a system property) that points the address lookup at another machine's URL. */
    public static final String PUB_IP_URL_KEY = "skytv.pubip.url";

    // ---- handler messages (a null handler is ignored) ----

    public static void sendMsg(Handler handler, int what) {
        if (handler != null) handler.sendEmptyMessage(what);
    }

    public static void sendMsg(Handler handler, int what, long delayMillis) {
        if (handler != null) handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public static void sendMsg(Handler handler, Object obj, int what) {
        sendMsg(handler, obj, what, 0L);
    }

    public static void sendMsg(Handler handler, Object obj, int what, long delayMillis) {
        if (handler == null) return;
        Message msg = handler.obtainMessage(what, obj);
        // A Bundle also travels as the message's data: its receivers read it with getData().
        if (obj instanceof Bundle) msg.setData((Bundle) obj);
        handler.sendMessageDelayed(msg, delayMillis);
    }

    /** Sends what with bundle as the message's data (read back with msg.getData()). */
    public static void sendMsg(Handler handler, Bundle bundle, int what) {
        sendMsg(handler, bundle, what, 0L);
    }

    public static void sendMsg(Handler handler, Bundle bundle, int what, long delayMillis) {
        if (handler == null) return;
        Message msg = handler.obtainMessage(what);
        msg.setData(bundle);
        handler.sendMessageDelayed(msg, delayMillis);
    }

    public static void sendMsgArg1(Handler handler, int arg1, int what) {
        sendMsgArg1(handler, arg1, what, 0L);
    }

    public static void sendMsgArg1(Handler handler, int arg1, int what, long delayMillis) {
        if (handler == null) return;
        Message msg = handler.obtainMessage(what);
        msg.arg1 = arg1;
        handler.sendMessageDelayed(msg, delayMillis);
    }

    public static void removeMsg(Handler handler, int what) {
        if (handler != null) handler.removeMessages(what);
    }

    // ---- files ----

    /** The app's storage folder: its external files folder, or its internal one without it. */
    public static String getRootPath(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** Deletes a file, or a folder with everything in it. */
    public static boolean deleteFilePath(String path) {
        if (TextUtils.isEmpty(path)) return false;
        return deleteFile(new File(path));
    }

    private static boolean deleteFile(File file) {
        if (!file.exists()) return false;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    public static boolean saveFileContentForPath(String path, String content) {
        if (TextUtils.isEmpty(path) || content == null) return false;
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream fos = new FileOutputStream(file, false)) {
            fos.write(content.getBytes(StandardCharsets.UTF_8));
            fos.flush();
            return true;
        } catch (IOException e) {
            MLog.e(TAG, "saveFileContentForPath " + path + ": " + e);
            return false;
        }
    }

    /** The file's text, or null when it cannot be read. */
    public static String getFileContentForPath(String path) {
        if (TextUtils.isEmpty(path)) return null;
        File file = new File(path);
        if (!file.isFile()) return null;
        try (InputStream is = new FileInputStream(file)) {
            byte[] buf = new byte[(int) file.length()];
            int off = 0;
            int n;
            while (off < buf.length && (n = is.read(buf, off, buf.length - off)) > 0) {
                off += n;
            }
            return new String(buf, 0, off, StandardCharsets.UTF_8);
        } catch (IOException e) {
            MLog.e(TAG, "getFileContentForPath " + path + ": " + e);
            return null;
        }
    }

    /** Writes data to fileName under the app's storage folder, replacing what was there. */
    public static boolean saveDataToSD(Context context, String fileName, String data) {
        return saveFileContentForPath(getRootPath(context) + File.separator + fileName, data);
    }

    // ---- network ----

    public static boolean isNetAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Like isNetAvailable, and logs which network is up. */
    public static boolean isNetAvailableWithInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        boolean available = info != null && info.isConnected();
        MLog.d(TAG, "network " + (info == null ? "none" : info.getTypeName()) + " available=" + available);
        return available;
    }

    /**
     * {address, ip} of this device as seen from the internet; empty strings when unknown.
     */
    public static String[] getPubIPInfo() {
        String[] result = {"", ""};
        String str = OKHttpUtils.getIns().getUrlStr(System.getProperty(PUB_IP_URL_KEY, PUB_IP_INFO_URL));
        if (TextUtils.isEmpty(str)) return result;
        try {
            JsonObject obj = JsonParser.parseString(str).getAsJsonObject();
            result[1] = JsonHelper.getAsString(obj, "ip");
            StringBuilder sb = new StringBuilder();
            for (String key : new String[]{"city", "region", "country"}) {
                String part = JsonHelper.getAsString(obj, key);
                if (!TextUtils.isEmpty(part)) {
                    if (sb.length() > 0) sb.append(' ');
                    sb.append(part);
                }
            }
            result[0] = sb.toString();
        } catch (Exception e) {
            MLog.e(TAG, "getPubIPInfo: " + e);
        }
        return result;
    }

    /** True when str is not a JSON object or array (an error page, say). */
    public static boolean jsonIsErr(String str) {
        if (TextUtils.isEmpty(str)) return true;
        try {
            JsonElement e = JsonParser.parseString(str);
            return !(e.isJsonObject() || e.isJsonArray());
        } catch (Exception e) {
            return true;
        }
    }

    // ---- packages ----

    /** versionCode of an installed package, 0 when it is not installed. */
    public static int getVerCode(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static int getSelfVerCode(Context context) {
        return getVerCode(context, context.getPackageName());
    }

    /** Package info of an APK file, null when it is no readable APK. */
    public static PackageInfo getDiskApkPackageInfo(Context context, String apkPath) {
        if (TextUtils.isEmpty(apkPath) || !new File(apkPath).isFile()) return null;
        return context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
    }

    /** Opens the system installer on an APK, shared through the app's FileProvider authority. */
    public static void installAPKF(Context context, String authority, File apkFile) {
        if (apkFile == null || !apkFile.isFile()) return;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, authority, apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    // ---- request values ----

    /** 32 random lower-case letters and digits. */
    public static String genNonceStr() {
        StringBuilder sb = new StringBuilder(32);
        for (int i = 0; i < 32; i++) {
            sb.append(NONCE_CHARS.charAt(RANDOM.nextInt(NONCE_CHARS.length())));
        }
        return sb.toString();
    }

    /** Now as "yyyy-MM-dd HH:mm:ss" in GMT+8. */
    public static String genGMT8_FullTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return format.format(new Date());
    }

    // ---- views ----

    public static void changeViewFocus(View view, boolean focusable, boolean requestFocus) {
        if (view == null) return;
        view.setFocusable(focusable);
        view.setFocusableInTouchMode(focusable);
        if (focusable && requestFocus) {
            view.requestFocus();
        }
    }
}
