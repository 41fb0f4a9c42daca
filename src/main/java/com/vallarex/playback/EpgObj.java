/*
 * Programme entry holding a title, two display times and two timestamps, all as strings, with
 * plain getters and setters. isDataOk requires the title, playTimestamp and endTimestamp to be
 * non-empty, while the two display times are not checked, so an entry with blank showPlayTime or
 * showEndTime still passes. toString lists all five fields.
 */
package com.vallarex.playback;

import android.text.TextUtils;

public class EpgObj {
    private String title; //节目名称
    private String showPlayTime; //显示用开始时间
    private String showEndTime; //显示用结束时间
    private String playTimestamp; //回放时间戳
    private String endTimestamp; //节目结束的时间戳

    public boolean isDataOk() {
        // For example, a title and playTimestamp with an empty endTimestamp give false.
        return ((TextUtils.isEmpty(title) || TextUtils.isEmpty(playTimestamp) || TextUtils.isEmpty(endTimestamp))) ? false : true;
    }

    @Override
    public String toString() {
        return "EpgObj{" +
                "title='" + title + '\'' +
                ", showPlayTime='" + showPlayTime + '\'' +
                ", showEndTime='" + showEndTime + '\'' +
                ", playTimestamp='" + playTimestamp + '\'' +
                ", endTimestamp='" + endTimestamp + '\'' +
                '}';
    }

    public String getEndTimestamp() {
        return endTimestamp;
    }

    public String getPlayTimestamp() {
        return playTimestamp;
    }

    public String getShowEndTime() {
        return showEndTime;
    }

    public String getShowPlayTime() {
        return showPlayTime;
    }

    public String getTitle() {
        return title;
    }

    public void setEndTimestamp(String endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    public void setPlayTimestamp(String playTimestamp) {
        this.playTimestamp = playTimestamp;
    }

    public void setShowEndTime(String showEndTime) {
        this.showEndTime = showEndTime;
    }

    public void setShowPlayTime(String showPlayTime) {
        this.showPlayTime = showPlayTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
