/*
 * Holder for one page of a movie listing. It keeps the type_class, year, area and sort_field
 * values, the page number with the total_quantity, total_pages and data_list_num counts, and the
 * Movie_list entries in data_list. Values are only stored and returned: nothing checks that
 * data_list_num equals the list's size or that page lies within total_pages.
 */
package com.models.vod.datas;

import java.util.List;

public class MovieData {

    private String type_class;
    private String year;
    private String area;
    /**
     * With only the implicit constructor, unset int fields read as 0 and unset strings as null.
     */
    private int page;
    private String sort_field;
    private int total_quantity;
    private int total_pages;
    private int data_list_num;
    /**
     * Null until setData_list is called; getData_list returns this same reference, so changes made
     * through it affect this object.
     */
    private List<Movie_list> data_list;

    @Override
    public String toString() {
        // Calls toString on every Movie_list element, so the output grows with the number of
        // entries on the page.
        return "MovieData{" +
                "type_class='" + type_class + '\'' +
                ", year='" + year + '\'' +
                ", area='" + area + '\'' +
                ", page=" + page +
                ", sort_field='" + sort_field + '\'' +
                ", total_quantity=" + total_quantity +
                ", total_pages=" + total_pages +
                ", data_list_num=" + data_list_num +
                ", data_list=" + data_list +
                '}';
    }

    public String getArea() {
        return area;
    }

    public List<Movie_list> getData_list() {
        return data_list;
    }

    public int getData_list_num() {
        return data_list_num;
    }

    public int getPage() {
        return page;
    }

    public String getSort_field() {
        return sort_field;
    }

    public int getTotal_pages() {
        return total_pages;
    }

    public int getTotal_quantity() {
        return total_quantity;
    }

    public String getType_class() {
        return type_class;
    }

    public String getYear() {
        return year;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setData_list(List<Movie_list> data_list) {
        this.data_list = data_list;
    }

    public void setData_list_num(int data_list_num) {
        this.data_list_num = data_list_num;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setSort_field(String sort_field) {
        this.sort_field = sort_field;
    }

    public void setTotal_pages(int total_pages) {
        this.total_pages = total_pages;
    }

    public void setTotal_quantity(int total_quantity) {
        this.total_quantity = total_quantity;
    }

    public void setType_class(String type_class) {
        this.type_class = type_class;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
