package com.rendara.data;

/**
 * A request to the api host: {"method": "1-1-2", "system": {...}, "params": {...}}, written
 * with Gson (LinkManager.buildRegJson picks the version that selects the params' fields).
 */
public class REGCls {
    private String method;
    private System system;
    private Params params;

    public void setMethod(String method) {
        this.method = method;
    }

    public System getSystem() {
        return system;
    }

    public void setSystem(System system) {
        this.system = system;
    }

    public Params getParams() {
        return params;
    }

    public void setParams(Params params) {
        this.params = params;
    }
}
