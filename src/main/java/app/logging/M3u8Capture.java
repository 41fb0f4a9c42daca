/*
 * Collects the response bytes of one m3u8 request and passes them, decoded, to the listener's
 * saveLog at most once. That happens when finish is called directly or when reportHttpStatus sees
 * a non-2xx status. Every method that touches the buffer or flags synchronizes on the instance,
 * and closed or cancelled stops further buffering and reporting.
 */
package app.logging;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * 缓存一次 m3u8 请求的响应体，在响应状态不是 2xx 时连同正文交给日志写入方。
 */
@SuppressWarnings("WeakerAccess")
public final class M3u8Capture {
    public final ApiLogInterceptor.LogWriter listener;
    public final String url;
    public final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    public final String tag;
    public Charset charset = StandardCharsets.UTF_8;
    /**
     * -1 means no status is known yet; reportHttpStatus ignores any value below 100.
     */
    public int statusCode = -1;
    public boolean closed;
    public volatile boolean cancelled;

    public M3u8Capture(String url, ApiLogInterceptor.LogWriter listener) {
        this.url = url;
        this.tag = "playback-m3u8";
        this.listener = listener;
    }

    public static boolean isM3u8Url(String url) {
        try {
            URI uri = URI.create(url);
            String scheme = uri.getScheme();
            if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme))
                return false;
            String path = uri.getPath();
            return path != null && path.toLowerCase(Locale.US).endsWith(".m3u8");
        } catch (RuntimeException malformedUrl) {
            return false;
        }
    }

    public final synchronized void write(byte[] data, int offset, int count) {
        if (closed || cancelled || count <= 0)
            return;
        buffer.write(data, offset, count);
    }

    public final synchronized void reportHttpStatus() {
        if (statusCode < 100)
            return;
        // 只上报非 2xx 的响应
        if (statusCode < 200 || statusCode >= 300)
            finish("HTTP " + statusCode, false);
    }

    public final synchronized void finish(String phase, boolean error) {
        if (closed || cancelled || listener == null)
            return;
        // Set before saveLog, so a second call does nothing, even after a failed write.
        closed = true;
        try {
            String response = new String(buffer.toByteArray(), charset);
            ((ErrorLogger) listener).saveLog(url, tag, "", statusCode, response, phase, error);
        } catch (RuntimeException ignored) {
            // 日志写入异常不影响调用方。
        }
        buffer.reset();
    }

}
