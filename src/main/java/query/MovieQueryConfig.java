package query;

import com.prinolix.cfgs.VodVoiceCfg;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Parameters and paging state of one movie-list query (a list, search, topic or voice request).
 * Rows fetched for it are cached under queryKey; needsRequery makes the next scan drop them and
 * start again at page 1.
 */
public class MovieQueryConfig {
    public String queryKey;
    public boolean needsRequery;
    /** "method" of the request body */
    public String apiMethod;
    /** page requested, from 1 */
    public int page;
    public int pageSize;
    public int sortOrder;
    /** 2 requests the voice list, anything else the plain list */
    public int scanType;
    public String searchValue;
    public String systemLang;
    /** send the device language when systemLang is empty */
    public boolean useSysLang;
    public VodVoiceCfg voiceCfg;
    public int vodId;
    public String vodName;
    public String topicId;
    public String topicRemarks;
    public String topicType;
    public int loadedCount;
    public int pageCount;
    public int totalCount;
    /** filter name (type_id, year, area, ...) to the values chosen */
    public Map<String, List<String>> filterParams = new HashMap<>();

    /**
     * Back to a new query's state: first page, no counts, no filters, and the voice config (when
     * there is one) back to its defaults. The request fields (method, page size, scan type, ...)
     * stay.
     */
    public void reset() {
        filterParams.clear();
        page = 1;
        loadedCount = 0;
        pageCount = 0;
        totalCount = 0;
        if (voiceCfg != null) {
            voiceCfg.reset();
        }
    }

    /**
     * The first value chosen for the filter, or null when there is none.
     */
    public String getParam(String key) {
        List<String> values = filterParams.get(key);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    /**
     * Puts the filter's values into the request parameters; a filter with no values is left out.
     */
    public static void addFilter(Map<String, Object> params, String key, List<?> values) {
        if (values != null && !values.isEmpty()) {
            params.put(key, values);
        }
    }
}
