/*
 * Wrapper around a list of Primary_label entries; the getter returns the stored list itself, which
 * is null until setPrimary_label is called.
 */
package com.models.vod.datas;

import java.util.List;

public class Data {

    private List<Primary_label> primary_label;

    @Override
    public String toString() {
        return "Data{" +
                "primary_label=" + primary_label +
                '}';
    }

    public Data() {
    }

    public List<Primary_label> getPrimary_label() {
        return primary_label;
    }

    public void setPrimary_label(List<Primary_label> primary_label) {
        this.primary_label = primary_label;
    }
}
