package app.glide;

import c2.f_2;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Objects;

import m9.a0_2;
import m9.c0_2;
import m9.r_2;
import m9.x_2;

/**
 * Glide data fetcher that loads an image URL as an InputStream through an asynchronous HTTP call
 * and receives the call's result through its own callback methods
 */
public final class OkHttpFetcher implements com.bumptech.glide.load.data.d_2<InputStream>, m9.e_2 {

    public Map<String, String> headers;
    public final f_2 glideUrl;
    public final m9.d_2.a_2 callFactory;
    public c0_2 responseBody;
    public s2.c_2 stream;
    public volatile m9.d_2 call;
    public com.bumptech.glide.load.data.d_2.a_2<? super InputStream> callback;

    public OkHttpFetcher(m9.d_2.a_2 callFactory, f_2 glideUrl, Map<String, String> headers) {
        this.callFactory = callFactory;
        this.glideUrl = glideUrl;
        this.headers = headers;
    }

    /**
     * releases the stream before the response body and drops the callback reference
     */
    @Override
    public void b() {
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
        // the volatile field is read once so a concurrent reassignment cannot change it between
        // the null check and cancel
        m9.d_2 c = call;
        if (c != null) {
            c.cancel();
        }
    }

    @Override
    public Class<InputStream> a() {
        return InputStream.class;
    }

    @Override
    public w1.a_2 getDataSource() {
        return w1.a_2.REMOTE;
    }

    /**
     * a successful response hands the body stream, sized by the body's content length, to Glide;
     * any other response is reported as a load failure
     */
    @Override
    public void d(m9.d_2 c, a0_2 s) {
        long len;
        responseBody = s.i;
        if (s.d()) {
            len = Objects.requireNonNull(responseBody, "Argument must not be null").d();
            InputStream is = responseBody.c();
            stream = new s2.c_2(is, len);
            callback.d(stream);
        } else {
            r_2 kv = s.c.c;
            for (String key : kv.c()) {
                String value = (String) kv.f(key).get(0);
            }
            r_2 kv2 = s.h;
            for (String key : kv2.c()) {
                String value = (String) kv2.f(key).get(0);
            }
            len = s.f;
            callback.c(new w1.e_2(s.e, (int) len, null));
        }
    }

    @Override
    public void c(m9.d_2 c, IOException _exception) {
        this.callback.c(_exception);
    }

    /**
     * headers from the Glide URL are added first, then the extra headers; the callback is set
     * before the call is enqueued because the response methods use it
     */
    @Override
    public void e(com.bumptech.glide.k_2 priority, com.bumptech.glide.load.data.d_2.a_2<? super InputStream> dataCallback) {
        x_2.a_2 builder;
        try {
            builder = new x_2.a_2();
            builder.i(glideUrl.e());
            for (Map.Entry<String, String> entry : this.glideUrl.d().entrySet()) {
                builder.a(entry.getKey(), entry.getValue());
            }
            if (headers != null) {
                for (Map.Entry<String, String> entry2 : headers.entrySet()) {
                    builder.a(entry2.getKey(), entry2.getValue());
                }
            }
            x_2 build = builder.b();
            this.callback = dataCallback;
            this.call = callFactory.a(build);
            this.call.l(this);
        } catch (Exception e) {
        }
    }
}
