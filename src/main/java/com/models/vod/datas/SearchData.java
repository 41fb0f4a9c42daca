package com.models.vod.datas;

import java.util.List;

/**
 * Data part of a search reply: one page of results and the number of results in all.
 */
public class SearchData {
    private int total_quantity;
    private List<Search_list> data_list;

    public int getTotal_quantity() {
        return total_quantity;
    }

    public List<Search_list> getData_list() {
        return data_list;
    }

    public void setTotal_quantity(int total_quantity) {
        this.total_quantity = total_quantity;
    }

    public void setData_list(List<Search_list> data_list) {
        this.data_list = data_list;
    }

    @Override
    public String toString() {
        return "SearchData{total_quantity=" + total_quantity + ", data_list=" + data_list + '}';
    }
}
