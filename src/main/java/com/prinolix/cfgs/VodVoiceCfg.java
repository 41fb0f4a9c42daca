/*
 * Holds the settings for a voice search: a request type and two optional search names. Values
 * arrive either from a JSON config string through fillFields or through the setters, and reset
 * restores the defaults. makeQueryKey turns the current state into a JSON string, and the voice
 * request builder reads the same values through the getters.
 */
package com.prinolix.cfgs;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.rendara.utils.JsonHelper;

import java.util.HashMap;
import java.util.Map;

public class VodVoiceCfg {
    /**
     * Default request type; reset also restores this value.
     */
    public static final int REQUEST_TYPE_NORMAL = 3;
    private int voiceRequestType = REQUEST_TYPE_NORMAL;
    private String searchName = "";
    private String searchNameDirectorActor = "";

    /**
     * A null or empty string leaves the current values in place. Otherwise all three fields are
     * assigned from the JsonHelper lookups of requestType, search_name and
     * search_name_director_actor, whether or not each key is present.
     */
    public void fillFields(String cfgStr) {
        if(TextUtils.isEmpty(cfgStr)) return;
        JsonObject jo = JsonHelper.getAsObject(cfgStr);
        voiceRequestType = JsonHelper.getAsInt(jo, "requestType");
        searchName = JsonHelper.getAsString(jo, "search_name");
        searchNameDirectorActor = JsonHelper.getAsString(jo, "search_name_director_actor");
    }

    public String getSearchName() {
        return searchName;
    }

    public String getSearchNameDirectorActor() {
        return searchNameDirectorActor;
    }

    public int getVoiceRequestType() {
        return voiceRequestType;
    }

    /**
     * Null or empty names are left out, so type 3 with searchName "x" and no director/actor name
     * gives {"requestType":3,"search_name":"x"}.
     */
    public String makeQueryKey() {
        Map<String, Object> params = new HashMap<>();
        params.put("requestType", voiceRequestType);
        if(!TextUtils.isEmpty(searchName)) {
            params.put("search_name", searchName);
        }
        if(!TextUtils.isEmpty(searchNameDirectorActor)) {
            params.put("search_name_director_actor", searchNameDirectorActor);
        }
        return new Gson().toJson(params);
    }

    public void reset() {
        voiceRequestType = REQUEST_TYPE_NORMAL;
        // The chained assignment clears both names to "".
        searchName = searchNameDirectorActor = "";
    }

    /**
     * Null is accepted; makeQueryKey and the voice request builder skip null or empty names.
     */
    public void setSearchName(String name) {
        searchName = name;
    }

    public void setSearchNameDirectorActor(String name) {
        searchNameDirectorActor = name;
    }

    public void setVoiceRequestType(int type) {
        voiceRequestType = type;
    }
}
