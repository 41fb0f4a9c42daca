package com.rendara.interfaces;

import java.io.File;

/**
 * Progress of a download: percent and bytes so far of total, the file when done, or the error.
 */
public interface OnProgressListener {
    void onProgress(int percent, long current, long total);

    void onSuccess(File file);

    void onError(Exception e);
}
