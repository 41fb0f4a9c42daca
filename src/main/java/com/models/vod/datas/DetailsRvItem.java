package com.models.vod.datas;

/**
 * One row of a details-page menu (e.g. an audio track): the label shown, the value it stands for,
 * the row type and an optional payload.
 */
public class DetailsRvItem {
    private final String key;
    private final String val;
    private final int type;
    private final Object data;

    public DetailsRvItem(String key, String val, int type, Object data) {
        this.key = key;
        this.val = val;
        this.type = type;
        this.data = data;
    }

    public String getKey() {
        return key;
    }

    public String getVal() {
        return val;
    }
}
