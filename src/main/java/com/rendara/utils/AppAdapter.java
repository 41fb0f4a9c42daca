package com.rendara.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.rendara.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's saved settings (one SharedPreferences file), opened by init(Application).
 * Before init every read gives its empty value and every write is dropped.
 */
public class AppAdapter {
    private static final String TAG = "AppAdapter";
    private static final String PREFS_NAME = "app_settings";
    private static volatile AppAdapter instance;

    private SharedPreferences sp;

    public static AppAdapter getInstance() {
        if (instance == null) {
            synchronized (AppAdapter.class) {
                if (instance == null) {
                    instance = new AppAdapter();
                }
            }
        }
        return instance;
    }

    private AppAdapter() {
    }

    public void init(Application application) {
        sp = application.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Drops the settings file and the shared instance; getInstance() makes a fresh one. */
    public void release() {
        sp = null;
        synchronized (AppAdapter.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    public void saveStr(String key, String value) {
        if (sp != null) sp.edit().putString(key, value).apply();
    }

    public String getStr(String key) {
        return sp == null ? "" : sp.getString(key, "");
    }

    public void saveInt(String key, int value) {
        if (sp != null) sp.edit().putInt(key, value).apply();
    }

    public int getInt(String key) {
        return sp == null ? 0 : sp.getInt(key, 0);
    }

    public void saveB(String key, boolean value) {
        if (sp != null) sp.edit().putBoolean(key, value).apply();
    }

    public boolean getB(String key) {
        return getB(key, false);
    }

    public boolean getB(String key, boolean def) {
        return sp == null ? def : sp.getBoolean(key, def);
    }

    public void remove(String key) {
        if (sp != null) sp.edit().remove(key).apply();
    }

    /**
     * Keeps a Serializable value (a list of names, say) as Base64 text.
     */
    public void saveObj(String key, Object value) {
        if (sp == null) return;
        if (value == null) {
            remove(key);
            return;
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject((Serializable) value);
            oos.close();
            saveStr(key, Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP));
        } catch (Exception e) {
            MLog.e(TAG, "saveObj " + key + ": " + e);
        }
    }

    public Object getObj(String key) {
        String str = getStr(key);
        if (TextUtils.isEmpty(str)) return null;
        try {
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.NO_WRAP)));
            try {
                return ois.readObject();
            } finally {
                ois.close();
            }
        } catch (Exception e) {
            MLog.e(TAG, "getObj " + key + ": " + e);
            return null;
        }
    }

    /**
     * The picture addresses the server last sent (a JSON array kept under cache_img_urls).
     */
    public List<String> getSysImgUrls(Context context) {
        List<String> urls = new ArrayList<>();
        String str = getStr(context.getString(R.string.cache_img_urls));
        if (TextUtils.isEmpty(str)) return urls;
        try {
            JsonArray array = JsonParser.parseString(str).getAsJsonArray();
            for (JsonElement e : array) {
                if (e.isJsonPrimitive() && !TextUtils.isEmpty(e.getAsString())) {
                    urls.add(e.getAsString());
                }
            }
        } catch (Exception e) {
            MLog.e(TAG, "getSysImgUrls: " + e);
        }
        return urls;
    }
}
