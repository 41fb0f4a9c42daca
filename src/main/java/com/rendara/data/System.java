package com.rendara.data;

/**
 * The "system" block of a request: which app sends it (from), the protocol version, and the
 * signature with its time and nonce (see CYUtil.genS).
 */
public class System {
    private String from;
    private String version;
    private String time;
    private String sign;
    private String nonce;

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

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    // fastjson writes the VOD requests' block (NewVodSystem) from these getters.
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
