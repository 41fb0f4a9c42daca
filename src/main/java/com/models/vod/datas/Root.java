package com.models.vod.datas;

/**
 * Envelope of a VOD API reply: the status code, its message and the data part.
 */
public class Root<T> {
    private int code;
    private String msg;
    private T data;

    public T getData() {
        return data;
    }

    // The setters are how fastjson fills a parsed reply.
    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "Root{code=" + code + ", msg='" + msg + "', data=" + data + '}';
    }
}
