package com.rendara.data;

/**
 * The order of a list request: field and direction ("asc" or "desc").
 */
public class OrderbyItem {
    private String field;
    private String order;

    public OrderbyItem(String field, String order) {
        this.field = field;
        this.order = order;
    }
}
