/*
 * Sends text to a Google Translate web endpoint and returns the parsed translations as a map. A
 * process-wide singleton is set up once by init, which needs a Context to read default languages
 * from resources, build a shared OkHttpClient with custom DNS and start TranslationDBMgr; release
 * undoes this and drops the singleton. Each translation call decodes a few HTML entities, computes
 * a token by running an asset script in V8 or Rhino, and checks the target language against an
 * asset list of codes. It then builds a GET URL and retries the request, handing the raw reply to
 * GoogleTranTextParser.
 */
package com.garnonix.db;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.garnonix.R;
import com.garnonix.db.cls.TranslationDBMgr;
import com.garnonix.db.interfaces.Translationer;
import com.garnonix.db.parsers.GoogleTranTextParser;
import com.garnonix.db.utils.MHttpDns;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import androidx.collection.ArrayMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptableObject;

public class GarnoNix implements Translationer {
    private static final String TAG = GarnoNix.class.getSimpleName();

    private final static String BASE_HOST = "https://translate.google.com";
    /** Setting (a system property) that points the translation requests at another host, e.g. this machine. */
    public final static String TRANSLATE_HOST_KEY = "skytv.translate.host";
    private final static String SINGLE_INTERFACE = "/translate_a/single?";
    public final static String AUTO2EN_PARAMS_FMT = "client=gtx&sl=%s&tl=%s&dt=t&q=%s";

    private Context mContext;
    private String defSrcLang;
    private String defDstLang;

    /**
     * Starts at zero; the shown methods never change it.
     */
    private AtomicInteger cookieCount = new AtomicInteger(0);
    /**
     * Set by changeIsCN; defaults to true until init passes its own value.
     */
    private AtomicBoolean isCN = new AtomicBoolean(true);
    private AtomicBoolean specifyIsCN = new AtomicBoolean(false);
    private AtomicBoolean isCNChecked = new AtomicBoolean(false);

    // 请求句柄
    private OkHttpClient httpClient;

    /**
     * Volatile so the double-checked locking in Ins publishes a fully built instance to other
     * threads.
     */
    private static volatile GarnoNix ins;
    private GarnoNix() {}

    /**
     * Per-instance, so after release clears the singleton the next instance returned by Ins needs
     * init again.
     */
    private AtomicBoolean inited = new AtomicBoolean(false);

    /**
     * Has no effect until init has stored mContext, which is why init calls it only after that
     * assignment.
     */
    public synchronized void changeIsCN(boolean isCN, boolean assignChange) {
        if (null == mContext)
            return;

        this.isCN.set(isCN);
        this.specifyIsCN.set(assignChange);

    }

    public synchronized void init(Context context, boolean isCN, boolean assignChange) {
        // Only the first call on an instance does anything; later calls, even with other isCN
        // values, are ignored, so use changeIsCN to switch afterwards.
        if (!inited.get()) {
            mContext = context.getApplicationContext();

            Resources resources = context.getResources();
            defSrcLang = resources.getString(R.string.google_translation_def_src_lang);
            defDstLang = resources.getString(R.string.google_translation_def_dst_lang);

            // 请求句柄初始化
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(30L, TimeUnit.SECONDS);
            builder.readTimeout(30L, TimeUnit.SECONDS);
            builder.writeTimeout(30L, TimeUnit.SECONDS);
            builder.dns(new MHttpDns(mContext));
            // Redirects are not followed, so a 3xx reply's own body is what getStrFromSer reads.
            builder.followRedirects(false);
            httpClient = builder.build();

            changeIsCN(isCN, assignChange);

            TranslationDBMgr.Ins().init(context);

            inited.set(true);
        }
    }

    @Override
    public void release() {
        // A no-op before init, since mContext is only set there.
        if (null == mContext)
            return;

        mContext = null;
        httpClient = null;

        TranslationDBMgr.Ins().release();
        // Clearing the singleton makes the next Ins call build a fresh, uninitialised instance.
        ins = null;
    }

    public static GarnoNix Ins() {
        if (ins == null) {
            synchronized (GarnoNix.class) {
                if (ins == null) {
                    ins = new GarnoNix();
                }
            }
        }
        return ins;
    }

    public ArrayMap<String, String> genReqHeader(String url) {
        ArrayMap<String, String> headerMap = new ArrayMap<>();

        int year = Calendar.getInstance().get(Calendar.YEAR);
        headerMap.put("authority", url.substring(url.indexOf("://") + 3));
        headerMap.put("pragma", "no-cache");
        headerMap.put("cache-control", "no-cache");
        headerMap.put("dnt", "1");
        headerMap.put("upgrade-insecure-requests", "1");
        headerMap.put("user-agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_4) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/81.0.4044.138 Safari/537.36");
        headerMap.put("accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8,application/signed-exchange;v=b3;q=0.9");
        headerMap.put("sec-fetch-site", "none");
        headerMap.put("sec-fetch-mode", "navigate");
        headerMap.put("sec-fetch-user", "?1");
        headerMap.put("sec-fetch-dest", "document");
        headerMap.put("accept-language", "zh-CN,zh;q=0.9");

        return headerMap;
    }

    private Request genCommonRequest(String url, ArrayMap<String, String> headerMap) {
        Request.Builder builder = new Request.Builder();
        // A null or empty map sends the request with no extra headers.
        int size = headerMap == null ? 0 : headerMap.size();
        if (size > 0) {
            Set<String> keySet = headerMap.keySet();
            for (String key : keySet) {
                String val = headerMap.getOrDefault(key, null);
                builder.addHeader(key, val);
            }
        }

        builder.url(url);
        return builder.build();
    }

    /**
     * 字符串形式获取服务器数据
     */
    private String getStrFromSer(String url, ArrayMap<String, String> headerMap, boolean tryAgain) {
        String response = "";

        int tryAgainCount = 0;
        // With tryAgain, a failed or empty reply is retried without delay: the count goes 0, 1, 2,
        // 3 and the loop stops after the fourth attempt. Without it there is one attempt. An
        // exception leaves response empty, which counts as a failure.
        while (true) {
            Response resp = null;
            try {
                Request request = genCommonRequest(url, headerMap);
                resp = httpClient.newCall(request).execute();
                response = resp.body().string();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closing in finally returns the connection to OkHttp's pool even when reading the
                // body throws.
                if (resp != null) {
                    resp.close();
                }
            }

            if (!TextUtils.isEmpty(response))
                break;

            if (!tryAgain)
                break;

            if (tryAgainCount >= 3)
                break;
            tryAgainCount++;
        }

        return response;
    }

    /**
     * 文件中读取数据
     */
    private String getFileContentForAssets(Context context, String filepath) {
        // The do-while(false) lets an empty path break straight to the null return.
        do {
            if (TextUtils.isEmpty(filepath))
                break;

            InputStream in = null;
            try {
                in = context.getAssets().open(filepath);
                byte[] buff = new byte[1024];
                int len = 0;

                StringBuilder builder = new StringBuilder();
                // Each chunk of up to 1024 bytes is decoded with the platform default charset and
                // followed by "\r\n", so callers get a CRLF after every chunk, not only at real
                // line ends.
                while ((len = in.read(buff)) > 0) {
                    String data = new String(buff, 0, len);
                    builder.append(data).append("\r\n");
                }

                return builder.toString();
            } catch (Exception e) {
                e.printStackTrace();
                String.format("getFileContentForAssets %s err", filepath);
            } finally {
                try {
                    if (in != null)
                        in.close();
                } catch (Exception e) {
                    // 忽略异常
                }
            }

        } while (false);

        // Null means an empty path or a failure to open or read the asset.
        return null;
    }

    /**
     * 获取谷歌tkk的计算解释完成
     */
    private String getTkkForV8(String srcText) {
        String tkk = "";

        // The asset script must define a global function named token that takes the text; a
        // missing asset leaves the result as "".
        String jsContent = getFileContentForAssets(mContext, "js/google_tran.js");
        if (!TextUtils.isEmpty(jsContent)) {
            V8 localV8 = V8.createV8Runtime();
            localV8.executeScript(jsContent);
            V8Array args = new V8Array(localV8).push(srcText);
            if (!args.isReleased()) {
                tkk = localV8.executeStringFunction("token", args);
                args.close();
            }
            // The runtime is created per call and closed here, so no V8 state carries over between
            // translations.
            localV8.close();
        }

        return tkk;
    }

    /**
     * 获取谷歌tkk的计算解释完成
     */
    private String getTkkForRhino(String srcText) {
        String tkk = "";

        org.mozilla.javascript.Context Context = org.mozilla.javascript.Context.enter();
        // Level -1 runs Rhino in interpreted mode, which needs no generated JVM bytecode.
        Context.setOptimizationLevel(-1);
        ScriptableObject globalScope = Context.initStandardObjects();

        do {
            String jsContent = getFileContentForAssets(mContext, "js/google_tran.js");
            if (TextUtils.isEmpty(jsContent))
                break;

            Context.evaluateString(globalScope, jsContent, null, 1, null);
            Object obj = globalScope.get("token", globalScope);
            // If token is not a function, the loop ends with tkk still "".
            if (obj instanceof Function) {
                Object[] args = new Object[]{srcText};

                Function function = (Function) obj;
                tkk = (String) function.call(Context, globalScope, globalScope, args);
                break;
            }
        } while (false);

        // Pairs with the enter call above to detach the Rhino context from this thread.
        org.mozilla.javascript.Context.exit();

        return tkk;
    }

    private String genTkk(String srcText) {
        String tkk = null;
        try {
            // V8 is tried first; Rhino runs only if V8 threw or gave an empty token.
            tkk = getTkkForV8(srcText);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(tkk)) {
            try {
                tkk = getTkkForRhino(srcText);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Callers always get a non-null string, "" when both engines fail.
        tkk = TextUtils.isEmpty(tkk) ? "" : tkk;
        return tkk;
    }

    public boolean isInited() {
        return (null != inited && inited.get());
    }

    /**
     * @param srcLanguage 源语种
     * @param dstLanguage 目标语种
     * @param translationId 翻译id
     * @return 翻译结果
     */
    @Override
    public Map<String, String> translation(String text, String srcLanguage, String dstLanguage, String translationId) {
        String.format("translation srcLang=%s dstLang=%s", srcLanguage, dstLanguage);

        // Null here means no input or no init, while an empty map below means the request or
        // parsing gave nothing.
        if (TextUtils.isEmpty(text))
            return null;

        if (null == mContext)
            return null;

        // 过滤转义字符
        text = text.replaceAll("amp;", "").trim();
        // This and the following replacements run after "amp;" is stripped, so a double-escaped
        // "&amp;quot;" first becomes "&quot;" and then a plain quote.
        text = text.replaceAll("&quot;", "\"").trim();
        text = text.replaceAll("&lt;", "<").trim();
        text = text.replaceAll("&gt;", ">").trim();
        text = text.replaceAll("&nbsp;", " ").trim();
        text = text.replaceAll("&iexcl;", "?").trim();
        String tkk = genTkk(text);
        // No request is sent unless a token could be computed.
        if (TextUtils.isEmpty(tkk)) {
            return new ArrayMap<>();
        }

        GoogleTranTextParser parser = new GoogleTranTextParser();

        // 国家编码校验
        dstLanguage = checkCountryCode(dstLanguage);
        // With no source language, the service is asked to detect it ("auto"), while the parser
        // gets the resource default as hl.
        String sl = TextUtils.isEmpty(srcLanguage) ? "auto" : srcLanguage;
        String hl = TextUtils.isEmpty(srcLanguage) ? this.defSrcLang : srcLanguage;
        String tl = dstLanguage;

        String setting = System.getProperty(TRANSLATE_HOST_KEY);
        String host = TextUtils.isEmpty(setting) ? BASE_HOST : setting;
        ArrayMap<String, String> headerMap = genReqHeader(host);

        // 请求参数
        String text_s = text;
        String params = "";
        try {
            // UTF-8 percent-encoding, e.g. "你好" becomes "%E4%BD%A0%E5%A5%BD" and a space becomes
            // "+".
            text = URLEncoder.encode(text, "UTF-8");
            params = String.format(AUTO2EN_PARAMS_FMT, sl, tl, text);
        } catch (UnsupportedEncodingException e) {
        }
        // 请求链接
        String url = String.format("%s%s%s", host, SINGLE_INTERFACE, params);

        String.format("srcText=%s\nsl=%s\ntl=%s\nhl=%s", text_s, sl, tl, hl);

        try {
            String result = getStrFromSer(url, headerMap, true);
            // The parser gets the unencoded text and the raw reply; only a non-zero count of
            // parsed texts returns its map, and any exception falls through to an empty map.
            parser.parse(mContext, text_s, hl, result, dstLanguage, translationId);
            if (parser.getTranTextNum() > 0) {
                return parser.getTranTextMap();
            }
        } catch (Exception e) {
        }

        return new ArrayMap<>();
    }

    private String checkCountryCode(String code) {
        // Returns "" before init, so translation then formats an empty tl.
        if (null == mContext)
            return "";

        if (TextUtils.isEmpty(code)) {
            return defDstLang;
        }

        String filepath = "translation/country_code.json";
        // The asset must hold a JSON array of objects, each with a string "code" field.
        String content = getFileContentForAssets(mContext, filepath).trim();
        if (!TextUtils.isEmpty(content)) {
            // Strips the CRLFs that getFileContentForAssets inserts after each chunk, which also
            // rejoins a chunk split inside a value.
            content = content.replaceAll("\\r\\n", "");
        }

        boolean result = false;
        JsonArray array = JsonParser.parseString(content).getAsJsonArray();
        int size = array.size();
        for (int ii = 0; ii < size; ii++) {
            JsonObject obj = array.get(ii).getAsJsonObject();
            // Matching is exact and case-sensitive: if the list has "fr", "fr" is kept but "FR"
            // falls back to defDstLang.
            if (code.equals(obj.get("code").getAsString())) {
                result = true;
                break;
            }
        }

        return (result ? code : defDstLang);
    }

}
