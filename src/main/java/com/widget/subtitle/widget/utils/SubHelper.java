package com.widget.subtitle.widget.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;

import com.android.skytv.R;
import com.rendara.utils.OKHttpUtils;
import com.rendara.utils.Utils;
import com.widget.subtitle.utils.SubStorager;
import com.widget.subtitle.widget.SimpleSubtitleView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Subtitle work of the VOD player. startInitSubCfg reads the subtitle look that SubStorager
 * keeps, and changeSubtitleViewAttrs gives it to a subtitle view. startHandleSub fetches a
 * subtitle file off the UI thread into SubStorager's folder and sends its local path to the
 * handler as message what (the path under the sub_src_path key of the message's bundle); when
 * there is no folder yet the address itself is sent. An empty address or a failed download sends
 * nothing.
 */
public final class SubHelper {
    private static volatile SubHelper instance;

    private ExecutorService executor;
    private int textSize = SubStorager.DEFAULT_TEXT_SIZE;
    private int textColor = SubStorager.DEFAULT_TEXT_COLOR;

    public static SubHelper Ins() {
        if (instance == null) {
            synchronized (SubHelper.class) {
                if (instance == null) {
                    instance = new SubHelper();
                }
            }
        }
        return instance;
    }

    public synchronized void startInitSubCfg(Context context) {
        textSize = SubStorager.Ins().getTextSize();
        textColor = SubStorager.Ins().getTextColor();
    }

    public void changeSubtitleViewAttrs(SimpleSubtitleView view) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        view.setTextColor(textColor);
    }

    public synchronized void startHandleSub(Context context, final String url, final Handler handler, final int what) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final String key = context.getString(R.string.sub_src_path);
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(() -> {
            String path = url;
            File dir = SubStorager.Ins().getSubDir();
            if (dir != null) {
                String text = OKHttpUtils.getIns().getUrlStr(url);
                if (text == null) {
                    return;
                }
                File file = new File(dir, Integer.toHexString(url.hashCode()) + ".sub");
                try {
                    dir.mkdirs();
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        out.write(text.getBytes(StandardCharsets.UTF_8));
                    }
                } catch (Exception e) {
                    return;
                }
                path = file.getAbsolutePath();
            }
            Bundle bundle = new Bundle();
            bundle.putString(key, path);
            Utils.sendMsg(handler, bundle, what);
        });
    }

    public synchronized void release() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }
}
