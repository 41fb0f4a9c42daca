package com.rendara.data;

import android.text.TextUtils;

import java.util.concurrent.Future;

/**
 * One ping run (LinkManager.PingTask): the host, the running task, the packet loss it found
 * (-1 until known) and its output (queue) for the log.
 */
public class PingHelper {
    /**
     * Setting (a system property) that points every probe at another machine, e.g. this one in
     * runs and tests, in place of the hosts the code names.
     */
    public static final String PING_HOST_KEY = "skytv.ping.host";

    private volatile String host;
    private volatile boolean running;
    private volatile Future<?> task;
    private volatile int lossPkgNum = -1;
    private volatile String queue;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        String setting = java.lang.System.getProperty(PING_HOST_KEY);
        this.host = TextUtils.isEmpty(setting) ? host : setting;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public void setTask(Future<?> task) {
        this.task = task;
    }

    public int getLossPkgNum() {
        return lossPkgNum;
    }

    public void setLossPkgNum(int lossPkgNum) {
        this.lossPkgNum = lossPkgNum;
    }

    public String getQueue() {
        return queue;
    }

    public void setQueue(String queue) {
        this.queue = queue;
    }

    /** Stops a ping still running. */
    public void release() {
        Future<?> t = task;
        if (running && t != null) {
            t.cancel(true);
        }
        task = null;
        running = false;
    }
}
