/*
 * Holds each request field as a String or a boxed number, so a field stays null until its setter
 * runs, and fastjson writes it from its getter. The number setters take primitives and box them,
 * so once set such a field cannot be made null again, except vod_id, whose setter takes a Long.
 * getType_id alone turns an unset value into 0 instead of returning null.
 */
package com.rendara.data;

/**
 * The "params" block of a VOD request (method 1-1-33); unset fields are left out.
 */
public class NewVodParams {
    private String password;
    private String device_id;
    private String sn;
    private String client_id;
    private String hardware;
    private String token;
    private String system_lang;
    /**
     * Boxed like the other numbers so that an unset field can be told apart from 0 inside the
     * object; only getType_id hides that difference.
     */
    private Integer type_id;
    private Long vod_id;
    private String vod_name;
    private String type_class;
    private String vod_language;
    private String area;
    private String year;
    private String earlier_year;
    private String recommend;
    private Integer searchType;
    private String searchValue;
    private Integer sortType;
    private Integer sortord;
    private Integer page;
    private Integer number;

    public void setPassword(String password) {
        this.password = password;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public void setHardware(String hardware) {
        this.hardware = hardware;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setSystem_lang(String system_lang) {
        this.system_lang = system_lang;
    }

    /**
     * Returns 0 for an unset id, so through this getter a caller cannot tell no type from type 0.
     */
    public int getType_id() {
        return type_id == null ? 0 : type_id;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    /**
     * Takes a Long, so passing null clears the id; the other number setters take int and can only
     * store a value.
     */
    public void setVod_id(Long vod_id) {
        this.vod_id = vod_id;
    }

    public void setVod_name(String vod_name) {
        this.vod_name = vod_name;
    }

    public void setType_class(String type_class) {
        this.type_class = type_class;
    }

    public void setVod_language(String vod_language) {
        this.vod_language = vod_language;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setEarlier_year(String earlier_year) {
        this.earlier_year = earlier_year;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public void setSearchValue(String searchValue) {
        this.searchValue = searchValue;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public void setSortord(int sortord) {
        this.sortord = sortord;
    }

    /**
     * Page and number are boxed only once set, e.g. after setPage(1) the request carries "page":1
     * while a number never set is left out.
     */
    public void setPage(int page) {
        this.page = page;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    // fastjson writes the request from these getters.
    public String getPassword() {
        return password;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getSn() {
        return sn;
    }

    public String getClient_id() {
        return client_id;
    }

    public String getHardware() {
        return hardware;
    }

    public String getToken() {
        return token;
    }

    public String getSystem_lang() {
        return system_lang;
    }

    /**
     * Returns the boxed Long itself, null when unset.
     */
    public Long getVod_id() {
        return vod_id;
    }

    public String getVod_name() {
        return vod_name;
    }

    public String getType_class() {
        return type_class;
    }

    public String getVod_language() {
        return vod_language;
    }

    public String getArea() {
        return area;
    }

    public String getYear() {
        return year;
    }

    public String getEarlier_year() {
        return earlier_year;
    }

    public String getRecommend() {
        return recommend;
    }

    /**
     * These Integer getters return null for fields never set, which fastjson by default leaves out
     * of the JSON; a value set to 0 is still written.
     */
    public Integer getSearchType() {
        return searchType;
    }

    public String getSearchValue() {
        return searchValue;
    }

    public Integer getSortType() {
        return sortType;
    }

    public Integer getSortord() {
        return sortord;
    }

    public Integer getPage() {
        return page;
    }

    public Integer getNumber() {
        return number;
    }
}
