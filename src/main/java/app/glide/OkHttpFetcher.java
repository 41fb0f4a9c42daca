/*
 * Downloads an image URL for Glide with OkHttp. loadData builds a request from the GlideUrl's
 * headers plus the optional extra map, stores the callback, and enqueues the call with this object
 * as the OkHttp Callback. onResponse or onFailure then reports a stream or an error to that
 * callback. cleanup closes the stream and body and clears the callback, and cancel stops the
 * current call.
 */
package app.glide;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.util.ContentLengthInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class OkHttpFetcher implements DataFetcher<InputStream>, Callback {

    public Map<String, String> headers;
    public final GlideUrl glideUrl;
    public final Call.Factory callFactory;
    public ResponseBody responseBody;
    public InputStream stream;
    /**
     * Volatile, so a cancel on another thread sees the call assigned in loadData.
     */
    public volatile Call call;
    public DataFetcher.DataCallback<? super InputStream> callback;

    public OkHttpFetcher(Call.Factory callFactory, GlideUrl glideUrl, Map<String, String> headers) {
        this.callFactory = callFactory;
        this.glideUrl = glideUrl;
        this.headers = headers;
    }

    @Override
    public void cleanup() {
        // A close error on the stream is ignored so that the body is still closed and the callback
        // cleared.
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
        }
        if (responseBody != null) {
            responseBody.close();
        }
        callback = null;
    }

    @Override
    public void cancel() {
        Call c = call;
        if (c != null) {
            c.cancel();
        }
    }

    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }

    @Override
    public void onResponse(Call c, Response s) {
        long len;
        responseBody = s.body();
        if (s.isSuccessful()) {
            // contentLength is -1 when the server sends no length; a successful response without a
            // body makes requireNonNull throw.
            len = Objects.requireNonNull(responseBody, "Argument must not be null").contentLength();
            InputStream is = responseBody.byteStream();
            stream = ContentLengthInputStream.obtain(is, len);
            callback.onDataReady(stream);
        } else {
            Headers kv = s.request().headers();
            for (String key : kv.names()) {
                String value = kv.values(key).get(0);
            }
            Headers kv2 = s.headers();
            for (String key : kv2.names()) {
                String value = kv2.values(key).get(0);
            }
            len = s.code();
            // Any status outside 200-299, such as 404, becomes an HttpException with the status
            // message and code; the body stays in responseBody for cleanup to close.
            callback.onLoadFailed(new HttpException(s.message(), (int) len, null));
        }
    }

    @Override
    public void onFailure(Call c, IOException _exception) {
        this.callback.onLoadFailed(_exception);
    }

    @Override
    public void loadData(Priority priority, DataFetcher.DataCallback<? super InputStream> dataCallback) {
        Request.Builder builder;
        try {
            builder = new Request.Builder();
            builder.url(glideUrl.toStringUrl());
            // GlideUrl headers go first and the extra map second; addHeader appends, so a name
            // present in both is sent twice.
            for (Map.Entry<String, String> entry : this.glideUrl.getHeaders().entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
            if (headers != null) {
                for (Map.Entry<String, String> entry2 : headers.entrySet()) {
                    builder.addHeader(entry2.getKey(), entry2.getValue());
                }
            }
            Request build = builder.build();
            // The callback is set before enqueue so it is in place when OkHttp delivers the
            // response.
            this.callback = dataCallback;
            this.call = callFactory.newCall(build);
            this.call.enqueue(this);
        } catch (Exception e) {
            // Errors while building or enqueuing, such as an invalid URL rejected by
            // Request.Builder, go to the given callback instead of propagating.
            dataCallback.onLoadFailed(e);
        }
    }
}
