package com.rendara.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * A log file under the app's storage folder. In VAL.WRITE_MODE lines are appended (the file
 * starts again once it passes VAL.LOG_LIMIT_SIZE); in VAL.READ_MODE nothing is written.
 */
public class FileLog {
    private final File file;
    private final int mode;
    private FileOutputStream fos;

    public FileLog(Context context, String fileName, int mode) {
        this.file = new File(Utils.getRootPath(context), fileName);
        this.mode = mode;
    }

    public synchronized void writeLog(String log) {
        if (mode != VAL.WRITE_MODE) {
            return;
        }
        try {
            if (file.length() > VAL.LOG_LIMIT_SIZE) {
                release();
                file.delete();
            }
            if (fos == null) {
                fos = new FileOutputStream(file, true);
            }
            String line = "\ntime: " + Utils.genGMT8_FullTime() + "\nlog: " + log + "\n";
            fos.write(line.getBytes(StandardCharsets.UTF_8));
            fos.flush();
        } catch (Exception e) {
            MLog.e("FileLog", "writeLog " + file + ": " + e);
        }
    }

    public synchronized void release() {
        if (fos != null) {
            try {
                fos.close();
            } catch (Exception e) {
            }
            fos = null;
        }
    }
}
