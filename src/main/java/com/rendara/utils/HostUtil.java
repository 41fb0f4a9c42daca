package com.rendara.utils;

import android.content.Context;
import android.text.TextUtils;

import com.rendara.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The server hosts: the api hosts that login, heartbeat and payment are posted to (rotated on
 * network errors), and the data host (origin of the current api host) under which files,
 * pictures and the VOD api lie.
 *
 * The api hosts come from the setting {@link #API_HOST_KEY} when one is given, as a system
 * property or a saved setting (one address or several, comma separated); otherwise from the
 * inner host the launcher configures (Dev), after the one that last worked.
 */
public class HostUtil {
    public static final String API_HOST_KEY = "skytv.api.host";

    private static volatile HostUtil ins;

    private final List<String> apiHosts = new ArrayList<>();
    private int apiIndex;
    private final List<String> dataHosts = new ArrayList<>();
    private int dataIndex;
    private boolean apiHostsNoDataApi;

    public static HostUtil Ins() {
        if (ins == null) {
            synchronized (HostUtil.class) {
                if (ins == null) {
                    ins = new HostUtil();
                }
            }
        }
        return ins;
    }

    private HostUtil() {
    }

    public synchronized void init(Context context, String innerHost) {
        apiHosts.clear();
        dataHosts.clear();
        apiIndex = 0;
        dataIndex = 0;
        String setting = System.getProperty(API_HOST_KEY);
        if (TextUtils.isEmpty(setting)) {
            setting = AppAdapter.getInstance().getStr(API_HOST_KEY);
        }
        if (!TextUtils.isEmpty(setting)) {
            for (String host : setting.split(",")) {
                addApiHost(host);
            }
            apiHostsNoDataApi = false;
        } else {
            // no list from a setting: the built-in host, after the one that last answered
            addApiHost(AppAdapter.getInstance().getStr(context.getString(R.string.cache_spec_api_hosts)));
            addApiHost(innerHost);
            apiHostsNoDataApi = true;
        }
        for (String host : apiHosts) {
            String origin = originOf(host);
            if (!dataHosts.contains(origin)) {
                dataHosts.add(origin);
            }
        }
    }

    private void addApiHost(String host) {
        if (host == null) return;
        host = host.trim();
        if (!TextUtils.isEmpty(host) && !apiHosts.contains(host)) {
            apiHosts.add(host);
        }
    }

    /** Forgets the hosts and the shared instance; Ins() makes a fresh one. */
    public synchronized void release() {
        apiHosts.clear();
        dataHosts.clear();
        apiIndex = 0;
        dataIndex = 0;
        synchronized (HostUtil.class) {
            if (ins == this) {
                ins = null;
            }
        }
    }

    public synchronized int getApiHostNum() {
        return apiHosts.size();
    }

    /**
     * True when the api hosts are the built-in ones (no setting lists them), so the one that
     * answers is remembered (cache_spec_api_hosts) and tried first next time.
     */
    public synchronized boolean getApiHostsNoDataApi() {
        return apiHostsNoDataApi;
    }

    public synchronized String getCurApiHost() {
        return apiHosts.isEmpty() ? "" : apiHosts.get(apiIndex);
    }

    public synchronized void switchNextApiHost() {
        if (!apiHosts.isEmpty()) {
            apiIndex = (apiIndex + 1) % apiHosts.size();
        }
    }

    /** Makes host the current api host. */
    public synchronized void setHostForCurApi(String host) {
        if (TextUtils.isEmpty(host)) return;
        int index = apiHosts.indexOf(host);
        if (index < 0) {
            apiHosts.add(host);
            index = apiHosts.size() - 1;
        }
        apiIndex = index;
    }

    public synchronized String getCurDataHost() {
        return dataHosts.isEmpty() ? "" : dataHosts.get(dataIndex);
    }

    public synchronized void switchNextDataHost() {
        if (!dataHosts.isEmpty()) {
            dataIndex = (dataIndex + 1) % dataHosts.size();
        }
    }

    /** Makes the origin of apiHost the current data host. */
    public synchronized void syncApiAndDataHost(String apiHost) {
        if (TextUtils.isEmpty(apiHost)) return;
        String origin = originOf(apiHost);
        int index = dataHosts.indexOf(origin);
        if (index < 0) {
            dataHosts.add(origin);
            index = dataHosts.size() - 1;
        }
        dataIndex = index;
    }

    /** The VOD api and its pictures lie on the data host. */
    public synchronized String getCurVodHost() {
        return getCurDataHost();
    }

    /** "scheme://host[:port]" of a URL (the URL itself when it has no path). */
    private static String originOf(String url) {
        int start = url.indexOf("://");
        start = start < 0 ? 0 : start + 3;
        int slash = url.indexOf('/', start);
        return slash < 0 ? url : url.substring(0, slash);
    }
}
