package homeutils;

import com.rendara.interfaces.OnProgressListener;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Network interceptor that reports download progress while the response body is read: after each
 * read, the bytes read so far, the body length and the percent (read * 100 / length). The percent
 * is -1 while the length is unknown. Each percent is reported once.
 */
public final class ProgressInterceptor implements Interceptor {
    private final OnProgressListener listener;

    public ProgressInterceptor(OnProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        ResponseBody body = response.body();
        if (body == null) {
            return response;
        }
        return response.newBuilder().body(new ProgressBody(body, listener)).build();
    }

    /** Percent of total that read makes up, or -1 when total is not known. */
    public static int percent(long read, long total) {
        return total > 0 ? (int) (read * 100 / total) : -1;
    }

    static final class ProgressBody extends ResponseBody {
        private final ResponseBody body;
        private final OnProgressListener listener;
        private BufferedSource source;
        private long read;
        private int lastPercent = Integer.MIN_VALUE;

        ProgressBody(ResponseBody body, OnProgressListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            if (source == null) {
                source = Okio.buffer(new ForwardingSource(body.source()) {
                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long n = super.read(sink, byteCount);
                        if (n > 0) {
                            read += n;
                        }
                        int p = percent(read, contentLength());
                        if (p != lastPercent && listener != null) {
                            lastPercent = p;
                            listener.onProgress(p, read, contentLength());
                        }
                        return n;
                    }
                });
            }
            return source;
        }
    }
}
