package com.models.vod.datas;

/**
 * One subtitle of a movie detail. setOrder is the 1-based episode it belongs to, as text.
 */
public class Subtitles {
    private String setOrder;
    private String play_subtitle;

    public String getSetOrder() {
        return setOrder;
    }

    public String getPlay_subtitle() {
        return play_subtitle;
    }

    public void setSetOrder(String setOrder) {
        this.setOrder = setOrder;
    }

    public void setPlay_subtitle(String play_subtitle) {
        this.play_subtitle = play_subtitle;
    }
}
