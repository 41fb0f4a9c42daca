/*
 * Static helpers for language handling and translation: regex checks on text, reading and writing
 * files and assets as strings, resolving a locale and applying it to a Context, and a cached
 * single-text translation. makeTranSimple checks the TranslationDBMgr store first and calls
 * GarnoNix only on a miss. A successful result is written back, so the next identical request is
 * served from the store. getDstLang maps every Chinese locale to one of two language codes held as
 * string resources. The file helpers return null or false on failure.
 */
package com.garnonix.db.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.garnonix.R;
import com.garnonix.db.GarnoNix;
import com.garnonix.db.cls.TranslationDBMgr;
import com.garnonix.db.datas.TranslationEntry;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.greendao.query.Query;

public class TransUtils {
    private static final String TAG = "TransUtils";

    public static boolean isCN() {
        // An empty tag makes getLocale return the default locale, so this checks the device's
        // default language.
        return isCN("");
    }

    public static boolean isContainLowerCase(String str){
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // find succeeds on any single ASCII lowercase letter, so the + changes nothing. Accented
        // letters such as é do not count.
        Pattern p = Pattern.compile("[a-z]+");
        Matcher m = p.matcher(str);
        return m.find();
    }

    public static boolean isContainUpperCase(String str){
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        Pattern p = Pattern.compile("[A-Z]+");
        Matcher m = p.matcher(str);
        return m.find();
    }

    //判断是否包含中文
    public static boolean isContainChinese(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // Matches ideographs U+4E00–U+9FA5 or the listed full-width punctuation.
        String regEx = "[\u4e00-\u9fa5！，。（）《》“”？：；【】]";
        Pattern pat = Pattern.compile(regEx);
        Matcher matcher = pat.matcher(str);
        if (matcher.find()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取根目录
     */
    public static String getRootPath(Context context) {
        // Prefers the app-specific external files directory when its storage is mounted, and
        // otherwise uses the internal files directory.
        File externalFilesDir = context.getExternalFilesDir("");
        String state = Environment.getExternalStorageState(externalFilesDir);
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return externalFilesDir.getAbsolutePath();
        } else {
            return context.getFilesDir().getAbsolutePath();
        }
    }

    public static String getFileContentForPath(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(filePath);
                byte[] buffer = new byte[1024];
                int len = 0;
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // Loops until read returns -1 at end of file. The bytes are decoded with the
                // platform default charset, which on Android is UTF-8.
                while((len = inputStream.read(buffer)) > 0){
                    bos.write(buffer, 0, len);
                }
                StringBuilder sb = new StringBuilder(new String(bos.toByteArray()));
                return sb.toString();
            }catch (Exception e) {
                e.printStackTrace();
                String.format("getFileContentForPath %s err", e.getMessage());
            } finally {
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }
        }
        return null;
    }

    /**
     * Empty content is not written and returns false. An existing file is truncated and replaced,
     * and the text is encoded with the default charset.
     */
    public static boolean saveFileContentForPath(String filePath, String content) {
        if (!TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(content)) {
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(filePath);
                fileOutputStream.write(content.getBytes());
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                String.format("saveFileContentForPath %s err", filePath);
            } finally {
                try {
                    fileOutputStream.close();
                } catch (Exception e) {
                }
            }
        }
        return false;
    }

    public static String getFileContentForAssets(Context context, String assetsPath) {
        if (!TextUtils.isEmpty(assetsPath)) {
            InputStream stream = null;
            try {
                stream = context.getAssets().open(assetsPath);
                byte[] buffer = new byte[1024];
                int len = 0;
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                while((len = stream.read(buffer)) > 0){
                    bos.write(buffer, 0, len);
                }
                // A single CRLF follows the content when the asset is not empty.
                StringBuilder sb = new StringBuilder(new String(bos.toByteArray()));
                if (bos.size() > 0) {
                    sb.append("\r\n");
                }
                return sb.toString();
            } catch (Exception e) {
                e.printStackTrace();
                String.format("getFileContentForAssets %s err", assetsPath);
            } finally {
                try {
                    stream.close();
                } catch (Exception e) {
                }
            }
        }
        return null;
    }

    public static Locale getLocale(String language) {
        if (TextUtils.isEmpty(language)) {
            return Locale.getDefault();
        } else {
            // Expects hyphenated BCP 47 tags. "zh-TW" gives language zh and country TW, while
            // "zh_TW" is ill-formed and yields an empty locale.
            return Locale.forLanguageTag(language);
        }
    }

    /**
     * Below Android N, the locale is pushed into the resources through updateConfiguration. From N
     * on, loadLanguageContext uses createConfigurationResources instead.
     */
    public static void applyLanguage(Context context, Locale lang) {
        Resources res= context.getResources();
        Configuration conf = res.getConfiguration();
        DisplayMetrics dm = res.getDisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = new LocaleList(lang);
            conf.setLocales(localeList);
        } else {
            conf.locale = lang;
            res.updateConfiguration(conf, dm);
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    public static Context createConfigurationResources(Context context, Locale lang){
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        LocaleList localeList = new LocaleList(lang);
        configuration.setLocales(localeList);
        Context configurationContext = context.createConfigurationContext(configuration);
        return configurationContext;
    }

    /**
     * On Android N and above this returns a new Context; on older versions it returns the same
     * Context after updating its resources. Callers should use the return value either way.
     */
    public static Context loadLanguageContext(Context context, String languageTag) {
        Locale lang = getLocale(languageTag);
        Objects.toString(lang);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context = createConfigurationResources(context, lang);
        } else {
            applyLanguage(context, lang);
        }
        return context;
    }

    public static boolean isCN(String language) {
        Locale lang = getLocale(language);
        lang.toString();
        // Matches any Chinese locale, including zh-TW and zh-Hant.
        if (lang.getLanguage().contains("zh")) {
            return true;
        }
        return false;
    }

    public static String makeTranSimple(String srctext, String dstLanguage) {
        TranslationDBMgr db = TranslationDBMgr.Ins();
        // The query is built with placeholder values, then parameter 0 is set to the source text
        // and parameter 1 to the target language. unique returns null when nothing matches.
        Query<TranslationEntry> builder = db.getTranslationEntryQuery("", "");
        builder.setParameter(0, srctext);
        builder.setParameter(1, dstLanguage);
        TranslationEntry entry = builder.unique();
        if (entry != null) {
            return entry.getTranslationText();
        }
        try {
            GarnoNix tran = GarnoNix.Ins();
            // If the translator is not initialised, the input is returned and nothing is cached.
            if (!tran.isInited()) {
                return srctext;
            }
            Map<String, String> rets = tran.translation(srctext, "auto",dstLanguage, "");
            if (rets == null || rets.isEmpty()) {
                return srctext;
            }
            // Only the "single_line" result is used. An empty result, or one equal to the input
            // (such as "OK" translated to "OK"), is returned as the input and not stored, so later
            // calls try the translator again.
            String transTxt = rets.get("single_line");
            if (TextUtils.isEmpty(transTxt) || transTxt.equals(srctext)) {
                return srctext;
            }
            entry = new TranslationEntry();
            entry.setSrcText(srctext);
            entry.setDstLang(dstLanguage);
            // Stored with source language "auto", matching the request sent to the translator.
            entry.setSrcLang("auto");
            entry.setTranslationText(transTxt);
            db.insertTranslationEntry(entry);
            return transTxt;
        } catch (Exception e) {
            e.getMessage();
        }
        return srctext;
    }

    /**
     * Chinese locales return the text unchanged. Any other locale, for example French, translates
     * to "en-US".
     */
    public static String makeTranSimple(Locale locale, String srctext) {
        String lang = locale.getLanguage().trim();
        if (lang.contains("zh")) {
            return srctext;
        }
        return makeTranSimple(srctext, "en-US");
    }

    public static List<String> getCountryCodeList(Context context) {
        // The asset text gets a trailing CRLF, which the JSON parser ignores as whitespace. Each
        // array element must be an object with a string "code". Codes are trimmed and kept in file
        // order, duplicates included.
        String assetsStr = TransUtils.getFileContentForAssets(context, "translation/country_code.json");
        JsonElement jsonElement = JsonParser.parseString(assetsStr);
        JsonArray jsonArray = jsonElement.getAsJsonArray();
        List<String> list = new ArrayList<>();
        for(int i=0, s = jsonArray.size(); i<s; i++) {
            JsonElement itemElement = jsonArray.get(i);
            JsonObject itemObject = itemElement.getAsJsonObject();
            list.add(itemObject.get("code").getAsString().trim());
        }
        return list;
    }

    public static String getDstLang(Context context, String dstLang) {
        Locale locale = TransUtils.getLocale(dstLang);
        String country = locale.getCountry().trim();
        String language = locale.getLanguage().trim();
        if (language.equals("zh")) {
            Resources resources = context.getResources();
            String zh_CN = resources.getString(R.string.google_translation_def_simplified_chinese_lang);
            String zh_TW = resources.getString(R.string.google_translation_def_traditional_chinese_lang);
            String localeStr = locale.toString().trim();
            int index = 0;
            // Locale.toString appends "_#" and the script when a locale has one. So "zh-Hant-TW"
            // becomes "zh_TW_#Hant", and the country is replaced by "Hant", which picks the
            // traditional code. "zh-HK" has no script and keeps country HK, also traditional.
            // Plain "zh" has an empty country, so the simplified code is used.
            if (localeStr.contains("_#")) {
                index = localeStr.indexOf("_#") + 2;
            }
            if (index > 0 && index < localeStr.length()) {
                country = localeStr.substring(index);
            }
            if (!TextUtils.isEmpty(country)
                    && (country.equalsIgnoreCase("HK") || country.equalsIgnoreCase("TW") || country.equalsIgnoreCase("HANT"))) {
                language = zh_TW;
            } else {
                language = zh_CN;
            }
        }
        // Non-Chinese tags return only the language part and drop the region, so "en-US" gives
        // "en". An empty tag uses the default locale.
        return language;
    }
}
