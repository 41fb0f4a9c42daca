package com.rendara.data;

/**
 * The "system" block of a VOD request (method 1-1-33), signed with CYUtil.genVS.
 */
public class NewVodSystem {
    private String from;
    private String version;
    private String time;
    private String sign;

    public void setFrom(String from) {
        this.from = from;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    // fastjson writes the request from these getters.
    public String getFrom() {
        return from;
    }

    public String getVersion() {
        return version;
    }

    public String getTime() {
        return time;
    }

    public String getSign() {
        return sign;
    }
}
