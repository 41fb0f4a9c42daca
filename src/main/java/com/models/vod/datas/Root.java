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

    @Override
    public String toString() {
        return "Root{code=" + code + ", msg='" + msg + "', data=" + data + '}';
    }
}
