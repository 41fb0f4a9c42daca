// Stand-in for androidx.databinding.DataBinderMapperImpl, the class that the data-binding compiler
// (androidx.databinding, not served by any registry here) generates into each app: the merged
// mapper that DataBindingUtil uses, starting from the app's own mapper.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.renbevia.DataBinderMapperImpl());
    }
}
