package com.models.vod.datas;

import java.util.List;

/**
 * Filters of a primary label: its classes and its areas, each in three languages.
 */
public class Type_extend {
    private List<Class_all> class_all;
    private List<Area_all> area_all;

    public List<Class_all> getClass_all() {
        return class_all;
    }

    public void setClass_all(List<Class_all> class_all) {
        this.class_all = class_all;
    }

    public List<Area_all> getArea_all() {
        return area_all;
    }

    public void setArea_all(List<Area_all> area_all) {
        this.area_all = area_all;
    }

    @Override
    public String toString() {
        return "Type_extend{class_all=" + class_all + ", area_all=" + area_all + '}';
    }
}
