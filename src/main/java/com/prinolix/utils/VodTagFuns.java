/*
 * Builds POST requests to the VOD API and sends them. Each entry point fills a params map for its
 * action: list, search, topic movies, topics, details or voice search. Most of them hand the map
 * to getRawDatasStream, directly or through getRawDatas. That method adds language, user and
 * device fields, attaches a signed "system" block and posts the JSON to host + API path +
 * "/mac/api/" + action. String variants read the body through OKHttpUtils, while Stream variants
 * return the ResponseBody for the caller to consume.
 */
package com.prinolix.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.rendara.data.Dev;
import com.rendara.data.UsrInfo;
import com.rendara.utils.CYUtil;
import com.rendara.utils.HostUtil;
import com.rendara.utils.LangUtils;
import com.rendara.utils.OKHttpUtils;
import com.prinolix.cfgs.VodVoiceCfg;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import query.MovieQueryConfig;

public class VodTagFuns {
    private static final String TAG = "VodTagFuns";

    /**
     * type_id goes through Integer.parseInt, so a non-numeric value throws NumberFormatException
     * out of this method. vod_language is sent only when non-empty, while number, page and sortord
     * are always sent.
     */
    public static String getListRawDatas(Context ctx, MovieQueryConfig queryConfig) {
        Map<String, Object> params = new HashMap<>();
        String param = queryConfig.getParam("type_id");
        if (!TextUtils.isEmpty(param)) {
            params.put("type_id", Integer.parseInt(param));
        }
        String language = queryConfig.getParam("vod_language");
        if(!TextUtils.isEmpty(language)) {
            params.put("vod_language", language);
        }
        params.put("number", queryConfig.pageSize);
        params.put("page", queryConfig.page);
        params.put("sortord", queryConfig.sortOrder);

        return getRawDatas(ctx, queryConfig, params, "getVideoList");
    }

    /**
     * Runs the request and converts the response body to a String with OKHttpUtils.
     */
    public static String getRawDatas(Context ctx, MovieQueryConfig queryConfig, Map<String, Object> params, String actionMethod) {
        ResponseBody body = getRawDatasStream(ctx, queryConfig, params, actionMethod);
        String res = OKHttpUtils.getIns().getStrFromBody(body);
        return res;
    }

    /**
     * Writes system_lang, credential and device keys into the caller's params map, so the map
     * passed in is changed. The resulting body has the shape {"method": apiMethod, "params":
     * {...}, "system": {...}}.
     */
    public static ResponseBody getRawDatasStream(Context ctx, MovieQueryConfig queryConfig, Map<String, Object> params, String actionMethod) {
        UsrInfo usr = UsrInfo.Ins();
        String method = queryConfig.apiMethod;
        Map<String, Object> body = new HashMap<>();
        body.put("method", method);
        //系统语言参数
        String deviceLang = queryConfig.systemLang;
        // An explicit systemLang takes priority. The device language is looked up only when
        // systemLang is empty and useSysLang is set. If both are empty, system_lang is left out.
        if(TextUtils.isEmpty(deviceLang) && queryConfig.useSysLang) {
            deviceLang = LangUtils.getSysLangParams(ctx);
        }
        if(!TextUtils.isEmpty(deviceLang)) {
            params.put("system_lang", deviceLang);
        }

        String userName = usr.getUsrID();
        String passwd = usr.getUsrPS();
        String sn = usr.getUsrSN();
        String token = usr.getUsrTOKEN();
        params.put("client_id", userName);
        params.put("password", passwd);
        params.put("device_id", sn);
        params.put("hardware", Dev.Ins().getHardware());
        // The same serial value is sent twice, once as device_id and once as sn.
        params.put("sn", sn);
        params.put("token", token);
        body.put("params", params);

        // genVS works from the API method name, not actionMethod. Element 0 becomes the sign and
        // element 1 becomes the time.
        String[] vs = CYUtil.genVS(method);
        Map<String, Object> system = new HashMap<>();
        String appId = Dev.Ins().getAppID();
        system.put("from", appId);
        system.put("sign", vs[0]);
        system.put("time", vs[1]);
        system.put("version", "V1");
        body.put("system", system);

        // For example, actionMethod "getVideoList" gives host + vodApiPath +
        // "/mac/api/getVideoList".
        String url = HostUtil.Ins().getCurDataHost() + Dev.Ins().getVodApiPath() + "/mac/api/" + actionMethod;

        ResponseBody responseBody = OKHttpUtils.getIns().getJsonUrlStrBody(url, new Gson().toJson(body));
        return responseBody;
    }

    /**
     * Takes the same paging and filter params as the list request, plus a fixed searchType of -1
     * and searchValue when it is non-empty. The request goes to the videoSearch action.
     */
    public static String getSearchListRawDatas(Context ctx, MovieQueryConfig queryConfig) {
        Map<String, Object> params = new HashMap<>();
        String param = queryConfig.getParam("type_id");
        if (!TextUtils.isEmpty(param)) {
            params.put("type_id", Integer.parseInt(param));
        }
        String language = queryConfig.getParam("vod_language");
        if(!TextUtils.isEmpty(language)) {
            params.put("vod_language", language);
        }
        params.put("number", queryConfig.pageSize);
        params.put("page", queryConfig.page);
        params.put("sortord", queryConfig.sortOrder);
        int iType = -1;
        params.put("searchType", iType);
        if(!TextUtils.isEmpty(queryConfig.searchValue)) {
            params.put("searchValue", queryConfig.searchValue);
        }

        return getRawDatas(ctx, queryConfig, params, "videoSearch");
    }

    public static String getTopicMoviesRawDatas(Context ctx, MovieQueryConfig queryConfig) {
        ResponseBody body = getTopicMoviesRawDatasStream(ctx, queryConfig);
        String res = OKHttpUtils.getIns().getStrFromBody(body);
        return res;
    }

    public static ResponseBody getTopicMoviesRawDatasStream(Context ctx, MovieQueryConfig queryConfig) {
        Map<String, Object> params = new HashMap<>();
        // topicId must be non-null for toString. An empty id omits topic_id but still sends the
        // request.
        String topicId = queryConfig.topicId.toString();
        if(topicId.length() > 0) {
            params.put("topic_id", topicId);
        }

        return getRawDatasStream(ctx, queryConfig, params, "videoTopic");
    }

    public static String getTopicsRawDatas(Context ctx, MovieQueryConfig queryConfig) {
        ResponseBody body = getTopicsRawDatasStream(ctx, queryConfig);
        String res = OKHttpUtils.getIns().getStrFromBody(body);
        return res;
    }

    /**
     * Lists topics filtered by the optional remarks and type. It uses the same videoTopic action
     * as the topic-movies request, and only the params differ.
     */
    public static ResponseBody getTopicsRawDatasStream(Context ctx, MovieQueryConfig queryConfig) {
        Map<String, Object> params = new HashMap<>();
        String remark = queryConfig.topicRemarks;
        String type = queryConfig.topicType;
        if(!TextUtils.isEmpty(remark)) {
            params.put("topic_remarks", remark);
        }
        if(!TextUtils.isEmpty(type)) {
            params.put("topic_type", type);
        }

        return getRawDatasStream(ctx, queryConfig, params, "videoTopic");
    }

    public static String getVideosRawDatas(Context ctx, MovieQueryConfig queryConfig)
    {
        Map<String, Object> params = new HashMap<>();
        // vod_id is always sent, even when it is 0.
        params.put("vod_id", queryConfig.vodId);
        return getRawDatas(ctx, queryConfig, params, "getVideoDetails");
    }

public static String getVoiceListRawDatas(Context ctx, MovieQueryConfig queryConfig) {
        ResponseBody body = getVoiceListRawDatasStream(ctx, queryConfig);
        String res = OKHttpUtils.getIns().getStrFromBody(body);
        return res;
}

    /**
     * Returns null without sending anything when voiceCfg is null. Otherwise vod_id is sent only
     * when positive, and the name fields only when non-empty.
     */
    public static ResponseBody getVoiceListRawDatasStream(Context ctx, MovieQueryConfig queryConfig) {
        VodVoiceCfg cfg = queryConfig.voiceCfg;
        if(cfg == null) return null;
        Map<String, Object> params = new HashMap<>();
        String param = queryConfig.getParam("type_id");
        if (!TextUtils.isEmpty(param)) {
            params.put("type_id", Integer.parseInt(param));
        }
        int vodId = queryConfig.vodId;
        if (vodId > 0) params.put("vod_id", vodId);
        String vodName = queryConfig.vodName;
        if(!TextUtils.isEmpty(vodName)) params.put("vod_name", vodName);

        String searchName = cfg.getSearchName();
        if(!TextUtils.isEmpty(searchName)) {
            params.put("search_name", searchName);
        }
        String searchNameDirectorActor = cfg.getSearchNameDirectorActor();
        if(!TextUtils.isEmpty(searchNameDirectorActor)) {
            params.put("search_name_director_actor", searchNameDirectorActor);
        }
        params.put("number", queryConfig.pageSize);
        params.put("page", queryConfig.page);
        params.put("sortord", queryConfig.sortOrder);
        // requestType is always sent; it is 3 when the config is at its default.
        params.put("requestType", cfg.getVoiceRequestType());

        return getRawDatasStream(ctx, queryConfig, params, "voiceSearch");
    }
}
