/*
 * Serializable pair of a weekday number and a date string; dataOk returns true only when the date
 * is neither null nor empty, and the weekday is never checked.
 */
package com.vallarex.playback;

import android.text.TextUtils;

import java.io.Serializable;

public class ChalDate implements Serializable {
    private int weekId;//数字表示的星期
    private String date;//日期

    public boolean dataOk() {
        return TextUtils.isEmpty(date) ? false : true;
    }

    public String getDate() {
        return date;
    }

    public int getWeekId() {
        return weekId;
    }

    public void setDate(String date) {
        this.date = date;
    }


    public void setWeekId(int weekId) {
        this.weekId = weekId;
    }

    @Override
    public String toString() {
        return "ChalDate:[weekId=" + weekId + ", date=" + date + "]";
    }
}
