/*
 * Holds mutable state for a filtered, paged listing: chosen filter strings and their list
 * positions, page counters, a keyword, the filters field of value lists keyed by name, a reusable
 * query buffer and an optional FilterRequest. apply() joins one key's list, putList() copies a
 * non-empty list into an outgoing map, and reset() restores the constructor's page and position
 * defaults while blanking the strings.
 */
package app.ui.focus;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import filter.FilterRequest;

public final class VodFilterState {
    public boolean loading;
    public boolean noMore;
    public int totalCount;
    public int loadedCount;
    public int categoryId;
    public int totalPage;
    public String typeValue;
    public String areaValue;
    public String yearValue;
    public String langValue;
    public String sortValue;
    public String keyword;
    public FilterRequest request;
    public int page;
    public int typePos;
    public int sortPos;
    public int areaPos;
    public int yearPos;
    public int nextPage;
    public l.a_2<String, List<String>> filters;
    public StringBuilder queryBuilder;

    public VodFilterState() {
        this.page = 1;
        // Type, area and year positions start at -1 and sort at 0; reset() restores the same
        // values.
        this.typePos = -1;
        this.sortPos = 0;
        this.areaPos = -1;
        this.yearPos = -1;
        this.nextPage = 1;
        this.filters = new l.a_2<>();
        this.queryBuilder = new StringBuilder();
    }

    public final void putList(Map<String, Object> map, String key, List<String> list) {
        if (list != null && !list.isEmpty()) {
            // The list is copied, so later changes to the caller's list do not reach the map. A
            // null or empty list adds no key at all.
            map.put(key, new ArrayList<>(list));
        }
    }

    // joins the values stored for the key with commas
    public final synchronized String apply(String string) {
        StringBuilder builder = new StringBuilder();
        List<String> values = this.filters.getOrDefault(string, null);
        Objects.toString(values);
        // A missing key yields an empty string, while ["a", "b", "c"] yields "a,b,c". The method
        // is synchronized on this object.
        int n = values == null ? 0 : values.size();
        if (n > 0) {
            builder.append(values.get(0));
        }
        int n2 = 1;
        while (n2 < n) {
            builder.append(",");
            builder.append(values.get(n2));
            ++n2;
        }
        return builder.toString();
    }

    public final void reset() {
        // TextUtils.isEmpty(null) is true, so the whole filters field is cleared.
        if (TextUtils.isEmpty(null)) {
            this.filters.clear();
        } else {
            this.filters.remove(null);
        }
        this.page = 1;
        this.totalPage = 0;
        this.loadedCount = 0;
        this.totalCount = 0;
        this.keyword = "";
        this.sortValue = "";
        this.langValue = "";
        this.yearValue = "";
        this.areaValue = "";
        this.typeValue = "";
        this.nextPage = 1;
        // Keeps the buffer's capacity while emptying it.
        this.queryBuilder.setLength(0);
        this.areaPos = -1;
        this.typePos = -1;
        this.yearPos = -1;
        this.sortPos = 0;
        FilterRequest request = this.request;
        if (request != null) {
            // A present request gets type 3 back, with its value and name blanked.
            request.type = 3;
            request.value = "";
            request.name = "";
        }
    }
}
