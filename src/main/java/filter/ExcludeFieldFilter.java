package filter;

import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;

import java.util.Arrays;

/**
 * fastjson property filter of the VOD requests (app.vod.CyroToManager): the fields named here are
 * left out of the serialized request. exclude() leaves out one more field, include() puts an
 * excluded field back.
 */
public final class ExcludeFieldFilter extends SimplePropertyPreFilter {

    public ExcludeFieldFilter(String... excluded) {
        getExcludes().addAll(Arrays.asList(excluded));
    }

    public void exclude(String field) {
        getExcludes().add(field);
    }

    public void include(String field) {
        getExcludes().remove(field);
    }
}
