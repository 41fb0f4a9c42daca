/*
 * Sends synchronous HTTP requests through one shared OkHttpClient: GETs with optional headers,
 * JSON POSTs and form POSTs, giving back body text, an open ResponseBody or an HttpResult with
 * status code, text and error message. The client sits in a static field that only initNetTools
 * builds, so initNetTools must run first; before that call, or after release clears the client,
 * requests fail inside their try blocks. On that path they return null or an HttpResult holding
 * only an error. JSON POSTs carry a RequestTag parsed from the JSON for the logging interceptor
 * installed in initNetTools. Methods returning String read and close the body themselves, while
 * those returning ResponseBody leave closing to the caller, for example through getStrFromBody.
 */
package com.rendara.utils;

import android.content.Context;

import androidx.collection.ArrayMap;

import com.garnonix.db.utils.MHttpDns;
import com.rendara.data.HttpResult;
import com.rendara.data.UsrInfo;

import app.logging.ApiLogInterceptor;
import app.logging.ErrorLogger;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 通用
 */
public class OKHttpUtils {
    private static final String TAG = OKHttpUtils.class.getSimpleName();
    /**
     * Shared by every caller of the singleton; initNetTools replaces it on each call and release
     * sets it to null.
     */
    private static OkHttpClient ohc;//OkHttpClient
    /**
     * Used as the client's DNS resolver and kept here so the previous resolver can be released
     * when the client is rebuilt or released.
     */
    private MHttpDns mHttpDns;
    private static volatile OKHttpUtils okHttpUtils;

    /**
     * Double-checked lazy singleton; the volatile field lets other threads see the fully
     * constructed instance. Creating the instance does not build the client.
     */
    public static OKHttpUtils getIns() {
        if (okHttpUtils == null) {
            synchronized (OKHttpUtils.class) {
                if (okHttpUtils == null) {
                    okHttpUtils = new OKHttpUtils();
                }
            }
        }
        return okHttpUtils;
    }


    /**
     * Returns the response text for any HTTP status, so an error page comes back like a success;
     * returns null on any exception, including a missing client.
     */
    public String getJsonUrlStr(String url, String json){
        MediaType JSON = MediaType.get("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, json);
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.post(body);
        // Stored under the RequestTag class key so the interceptor can fetch it from the request.
        builder.tag(ApiLogInterceptor.RequestTag.class, ApiLogInterceptor.RequestTag.parse(json));
        Request request = builder.build();
        ResponseBody body2 = null;

        try {
            Response response = ohc.newCall(request).execute();
            printHeaders(response);
            MLog.d(TAG, String.format("url=%s code=%d", url, response.code()));
            body2 = response.body();
            // The finally block closes the body after string() has produced the return value.
            return body2.string();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (body2 != null) {
                try {
                    body2.close();
                } catch (Exception e) {
                }
            }
        }

        return null;


    }

    /**
     * Same request as getJsonUrlStr, but the body is returned still open and the caller owns it
     * and must close it.
     */
    public ResponseBody getJsonUrlStrBody(String url, String json) {
        MediaType JSON = MediaType.get("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, json);
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.post(body);
        builder.tag(ApiLogInterceptor.RequestTag.class, ApiLogInterceptor.RequestTag.parse(json));
        Request request = builder.build();
        try {
            Response response = ohc.newCall(request).execute();
            printHeaders(response);
            int code = response.code();
            return response.body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Unlike getJsonUrlStr, failures are reported: the HttpResult keeps the status code if execute
     * succeeded, gets the exception message, and a diagnostic line with the user's address, the
     * current API host and the request JSON is logged.
     */
    public HttpResult getJsonUrlStrNew(String url, String json, Object msgHandler, Context context) {
        MediaType JSON = MediaType.get("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, json);
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.post(body);
        builder.tag(ApiLogInterceptor.RequestTag.class, ApiLogInterceptor.RequestTag.parse(json));
        Request request = builder.build();
        ResponseBody body2 = null;
        HttpResult result = new HttpResult();
        try {
            Response response = ohc.newCall(request).execute();
            result.setCode(response.code());
            printHeaders(response);
            MLog.d(TAG, String.format("url=%s code=%d", url, result.getCode()));
            body2 = response.body();
            result.setResult(body2.string());
        } catch (Exception e) {
            e.printStackTrace();
            result.setErrMsg(e.getMessage());
            String msg = String.format(Locale.getDefault(), "ipaddr=%s %s\nhost=%s\nerr:%s\njsonStr=%s\nvalStr=%s"
                    , UsrInfo.Ins().getIpStr(), UsrInfo.Ins().getAddStr(), HostUtil.Ins().getCurApiHost(), result.getErrMsg(), json, result.getResult());
            MLog.dWithLog(TAG, msg);
        } finally {
            if (body2 != null) {
                try {
                    body2.close();
                } catch (Exception e) {
                }
            }
            // the result is returned even when something else was thrown
            return result;
        }
    }


    //==================================================================================
    //--------------------------------------公用方法--------------------------------------
    //==================================================================================

    private OKHttpUtils() {
    }

    /**
     * Null until initNetTools has run and again after release.
     */
    public OkHttpClient getOhc() {
        return ohc;
    }


    public void printHeaders(Response response) {
    }

    /**
     * Each map entry is sent as a request header; a null or empty map sends none. The returned
     * body is open and must be closed by the caller.
     */
    public ResponseBody getResponseBody(String url, Map<String, String> paming) {
        Request.Builder builder = new Request.Builder();

        int paramCnt = paming == null ? 0 : paming.size();
        if (paramCnt > 0) {
            for (String key : paming.keySet()) {
                builder.addHeader(key, paming.get(key));
            }
        }

        try {
            Response response = ohc.newCall(builder.url(url).build()).execute();
            printHeaders(response);
            return response.body();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }




    /**
     * Reads the body as text and closes it; returns null if reading fails, and a null argument
     * also yields null because the exception is caught and close is skipped.
     */
    public String getStrFromBody(ResponseBody responseBody) {
        String str = null;
        try {
            str = responseBody.string();
        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
        } finally {
            if (responseBody != null) {
                try {
                    responseBody.close();
                } catch (Exception e) {
                }
            }
        }
        return str;
    }

    /**
     * When pUrl fails this returns null and printHeaders receives null.
     */
    public ResponseBody getUrlBoby(String url) {
        Response response = pUrl(url);
        printHeaders(response);
        return response == null ? null : response.body();
    }

    /**
     * A null response from pUrl raises an exception inside the try, which turns into a null
     * result.
     */
    public String getUrlStr(String url) {
        Response response = pUrl(url);
        ResponseBody body = null;
        String str;
        try {
            body = response.body();
            String.format("url=%s code=%d", url, response.code());
            str = body.string();
            return str;
        } catch (Exception e) {
            return null;
        } finally {
            if (body != null) {
                body.close();
            }

        }
    }


    /**
     * Returns the platform's first X509 trust manager for the default key store (initialising with
     * null selects the system store), or null if none is found or the factory fails.
     */
    private static X509TrustManager defaultTrustManager() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Rebuilds the shared client: the old resolver is released before a new one is made, then
     * 30-second connect, write and read timeouts, the resolver and the logging interceptor are
     * set. Calling it again replaces the client for later requests.
     */
    public void initNetTools(Context context) {

        if (mHttpDns != null) {
            mHttpDns.release();
        }
        mHttpDns = new MHttpDns(context);

        // validates certificates and host names against the system defaults
        final X509TrustManager systemTrustManager = defaultTrustManager();
        // Server chains are passed to the system trust manager; if it is missing, every chain is
        // rejected, so handshakes fail instead of succeeding unchecked.
        TrustManager[] delegatingTrustManagers = {new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {

            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                if (systemTrustManager == null) {
                    throw new CertificateException("No system trust manager available");
                }
                systemTrustManager.checkServerTrusted(chain, authType);
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return systemTrustManager == null ? new X509Certificate[0] : systemTrustManager.getAcceptedIssuers();
            }
        }};
        SSLSocketFactory assl = null;
        try {
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, delegatingTrustManagers, new SecureRandom());
            assl = sslContext.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.dns(mHttpDns);
        // OkHttp does not retry a failed connection itself, so the failure reaches the caller's
        // catch block.
        builder.retryOnConnectionFailure(false);
        builder.addInterceptor(new ApiLogInterceptor(ErrorLogger.getInstance(context)));

        // If building the SSL context failed, the builder keeps OkHttp's default TLS setup.
        if (assl != null) {
            // OkHttp takes the trust manager alongside the socket factory; this is the same object
            // the SSL context was initialised with.
            X509TrustManager trustManager = (X509TrustManager) delegatingTrustManagers[0];
            builder.sslSocketFactory(assl, trustManager);
            // host names are checked by OkHttp's own default verifier
        }

        ohc = builder.build();
    }

    /**
     * Executes a GET and returns the full Response, whose body the caller must close, or null on
     * any exception.
     */
    public Response pUrl(String url) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        try {
            return ohc.newCall(builder.build()).execute();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The singleton stays alive, so initNetTools must run again before further requests.
     */
    public void release() {
        if (mHttpDns != null) {
            mHttpDns.release();
            mHttpDns = null;
        }
        ohc = null;
    }


    /**
     * Same headers handling as getResponseBody, but the body is read to text and closed here;
     * returns null on failure.
     */
    public String getUrlStr(String url, Map<String, String> paming) {
        Request.Builder builder = new Request.Builder();

        int paramCnt = paming == null ? 0 : paming.size();
        if (paramCnt > 0) {
            for (String key : paming.keySet()) {
                builder.addHeader(key, paming.get(key));
            }
        }

        Request dr = builder.url(url).build();
        ResponseBody body = null;
        String str = null;
        try {
            Response response = ohc.newCall(dr).execute();
            printHeaders(response);
            body = response.body();
            str = body.string();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (body != null) {
                try {
                    body.close();
                } catch (Exception e) {
                }
            }
        }

        return str;
    }

    /**
     * Headers come from paming; if formBody is non-empty the request becomes a form-encoded POST,
     * otherwise it stays a GET. For example formBody {a=1} sends the body "a=1".
     */
    public String getJsonUrlStr(String url, ArrayMap<String, String> paming, ArrayMap<String, String> formBody) {
        Request.Builder builder = new Request.Builder();

        int paramCnt = paming == null ? 0 : paming.size();
        if (paramCnt > 0) {
            for (String key : paming.keySet()) {
                builder.addHeader(key, paming.getOrDefault(key, null));
            }
        }
        paramCnt = formBody == null ? 0 : formBody.size();
        if (paramCnt > 0) {
            FormBody.Builder formBuilder = new FormBody.Builder();
            for (String key : formBody.keySet()) {
                String value = formBody.getOrDefault(key, null);
                formBuilder.add(key, value);
            }
            FormBody fb = formBuilder.build();
            builder.method("POST", fb);
        }

        Request dr = builder.url(url).build();
        ResponseBody body = null;
        String str = null;
        try {
            Response response = ohc.newCall(dr).execute();
            body = response.body();
            MLog.d(TAG, String.format("url=%s code=%d", url, response.code()));
            str = body.string();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (body != null) {
                try {
                    body.close();
                } catch (Exception e) {
                }
            }
        }

        return str;
    }
}
