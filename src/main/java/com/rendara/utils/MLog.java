package com.rendara.utils;

import android.app.Application;
import android.content.Context;
import android.util.Log;

/**
 * Logcat logging; the *WithLog variants also append the line to the app's log file
 * (VAL.LOG_FILE_NAME under the storage folder) once init has given the context.
 */
public class MLog {
    private static Context context;

    public static void init(Application application) {
        context = application.getApplicationContext();
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void dWithLog(String tag, String msg) {
        d(tag, msg);
        writeLog(tag, msg);
    }

    public static void eWithLog(String tag, String msg) {
        e(tag, msg);
        writeLog(tag, msg);
    }

    private static void writeLog(String tag, String msg) {
        Context c = context;
        if (c == null) {
            return;
        }
        FileLog fileLog = new FileLog(c, VAL.LOG_FILE_NAME, VAL.WRITE_MODE);
        fileLog.writeLog(tag + ": " + msg);
        fileLog.release();
    }
}
