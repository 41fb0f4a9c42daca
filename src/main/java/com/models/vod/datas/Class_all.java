/*
 * Holder for three string values, zh, en and ms, with the same shape as Area_all. It can be built
 * with all three at once, or built empty and filled through setters.
 */
package com.models.vod.datas;

public class Class_all {

    private String zh;
    private String en;
    private String ms;

    public Class_all(String zh, String en, String ms) {
        this.zh = zh;
        this.en = en;
        this.ms = ms;
    }

    public String getEn() {
        return en;
    }

    public String getMs() {
        return ms;
    }

    public String getZh() {
        return zh;
    }

    public void setEn(String en) {
        this.en = en;
    }

    public void setMs(String ms) {
        this.ms = ms;
    }

    public void setZh(String zh) {
        this.zh = zh;
    }

    @Override
    public String toString() {
        // A null field prints as 'null' inside the quotes, which looks the same as the literal
        // string null.
        return "Class_all{" +
                "zh='" + zh + '\'' +
                ", en='" + en + '\'' +
                ", ms='" + ms + '\'' +
                '}';
    }

    public Class_all() {

    }
}
