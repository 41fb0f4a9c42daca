/*
 * Builds the params object field by field before Gson turns it into JSON. Fields with no @Since
 * are written at every version, and a field whose @Since is above the chosen version is skipped
 * even when it is set. For example, at version 1.3 a set token is written but a set card_sn is
 * not, and at 1.5 page and number are written while app_id is left out. Gson also omits null
 * fields by default, so only fields that were set and pass the version appear.
 */
package com.rendara.data;

import com.google.gson.annotations.Since;

import java.util.ArrayList;
import java.util.List;

/**
 * The "params" block of an api request. Unset fields are left out, and the Gson version that
 * LinkManager.buildRegJson picks for the method selects the fields by their @Since:
 * 1.1 login without an account (device only), 1.2 login with it, 1.3 heartbeat and the rest,
 * 1.4 card payment, 1.5 VOD lists (1-1-13, 1-1-30), 1.6 method 1-1-31, 2.0 everything.
 */
public class Params {
    private String device_id;
    private String sn;
    private String hardware;
    /**
     * Boxed so it stays null, and is left out, until setVersion is called.
     */
    private Integer version;
    @Since(1.2)
    private String client_id;
    @Since(1.2)
    private String password;
    @Since(1.3)
    private String token;
    @Since(1.4)
    private String card_sn;
    @Since(1.4)
    private String card_pwd;
    @Since(1.5)
    private String get;
    @Since(1.5)
    private Integer category;
    @Since(1.5)
    private Integer page;
    @Since(1.5)
    private Integer number;
    @Since(1.5)
    private String item_uuid;
    @Since(1.5)
    private String title;
    @Since(1.5)
    private String area;
    @Since(1.5)
    private String language;
    @Since(1.5)
    private String year;
    @Since(1.5)
    private String order;
    @Since(1.5)
    private List<Integer> tag_ids;
    @Since(1.5)
    private List<ConditionsItem> conditions;
    @Since(1.5)
    private List<OrderbyItem> orderby;
    /**
     * The only field that needs version 1.6 or higher to be written.
     */
    @Since(1.6)
    private String app_id;

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setHardware(String hardware) {
        this.hardware = hardware;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setCard_sn(String card_sn) {
        this.card_sn = card_sn;
    }

    public void setCard_pwd(String card_pwd) {
        this.card_pwd = card_pwd;
    }

    public void setGet(String get) {
        this.get = get;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setItem_uuid(String item_uuid) {
        this.item_uuid = item_uuid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    /**
     * Keeps the caller's list itself, so changes made to it before serialization appear in the
     * request.
     */
    public void setTag_ids(List<Integer> tag_ids) {
        this.tag_ids = tag_ids;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    /**
     * Creates the list on first use, so with no conditions the field stays null and is left out;
     * items are kept in call order and duplicates are not removed.
     */
    public void addCondition(ConditionsItem item) {
        if (conditions == null) conditions = new ArrayList<>();
        conditions.add(item);
    }

    /**
     * Works like addCondition: the list exists only after the first call and keeps items in call
     * order.
     */
    public void addOrderBy(OrderbyItem item) {
        if (orderby == null) orderby = new ArrayList<>();
        orderby.add(item);
    }

}
