package com.rendara.data;

/**
 * A VOD request (method 1-1-33): {"method", "system", "params"}.
 */
public class NewVodRoot {
    private String method;
    private NewVodSystem system;
    private NewVodParams params;

    public void setMethod(String method) {
        this.method = method;
    }

    public void setSystem(NewVodSystem system) {
        this.system = system;
    }

    public NewVodParams getParams() {
        return params;
    }

    public void setParams(NewVodParams params) {
        this.params = params;
    }

    // fastjson writes the request from these getters.
    public String getMethod() {
        return method;
    }

    public NewVodSystem getSystem() {
        return system;
    }
}
