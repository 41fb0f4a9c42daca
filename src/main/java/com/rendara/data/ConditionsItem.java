/*
 * Keeps the three strings given to the constructor or the setters; Params.addCondition collects
 * these items into its conditions list.
 */
package com.rendara.data;

/**
 * One filter of a list request: field, operator ("like", "in" ...) and value.
 */
public class ConditionsItem {
    private String field;
    private String operator;
    private String value;

    public ConditionsItem() {
    }

    public ConditionsItem(String field, String operator, String value) {
        this.field = field;
        this.operator = operator;
        this.value = value;
    }

    public void setField(String field) {
        this.field = field;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
