/*
 * Turns an IJK native error for an m3u8 URL into one saveLog call and skips 2xx results that have
 * error code 0. After disarm, no further reports are made.
 */
package app.logging;

/**
 * 在 IJK native 错误回调中为 m3u8 请求生成日志；native 回调拿不到响应体，只记录错误码与 HTTP 状态。
 *
 * @see M3u8Capture
 */
public final class NativeErrorReporter {
    public final ApiLogInterceptor.LogWriter listener;
    public final String url;
    public boolean disposed;

    public NativeErrorReporter(String url, ApiLogInterceptor.LogWriter listener) {
        this.url = url;
        this.listener = listener;
    }

    public final synchronized void onNativeError(String url, int httpStatus, int errorCode) {
        // -1414092869 即 AVERROR_EXIT，不上报
        if (disposed || errorCode == -1414092869 || !M3u8Capture.isM3u8Url(url))
            return;
        if (httpStatus >= 200 && httpStatus < 300 && errorCode == 0)
            return;
        // Statuses outside 100 to 599 are logged as -1. The error flag is set when the status is
        // -1 or errorCode is -110.
        int status = httpStatus >= 100 && httpStatus <= 599 ? httpStatus : -1;
        String response = "IJK native_error=" + errorCode + "; HTTP " + status
                + "; response body unavailable in native callback";
        try {
            ((ErrorLogger) listener).saveLog(url, this.url, "", status, "", response,
                    status == -1 || errorCode == -110);
        } catch (RuntimeException ignored) {
            // 日志写入异常不影响 native 回调。
        }
    }

    public final synchronized void disarm() {
        disposed = true;
    }
}
