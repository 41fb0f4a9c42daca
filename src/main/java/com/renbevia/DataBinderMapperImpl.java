/*
 * Turns a layout resource id and its root view into the matching data-binding object, and turns a
 * layout tag string back into its layout id. getDataBinder looks the id up in layoutIds to get an
 * index from 1 to 11 and reads the root view's tag. It builds that layout's binding only when the
 * tag equals the expected "layout/<name>_0" string, and throws otherwise. The view-array overload
 * handles only the my_anim index, getLayoutId answers the reverse question through LayoutTagMap,
 * and collectDependencies supplies two further mappers that the data binding framework can also
 * consult.
 */
package com.renbevia;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.android.skytv.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import databinding.BottomLayoutBinding;
import databinding.CenterLoadLayoutBinding;
import databinding.EpgItemBinding;
import databinding.ForeItemBinding;
import databinding.KindItemBinding;
import databinding.ListLayoutBinding;
import databinding.LoginLayoutBinding;
import databinding.MyAnimBinding;
import databinding.PalybackKindItemBinding;
import databinding.VodActivityMainBinding;
import databinding.VodKindItemBinding;

/**
 * Resolves a generated binding for one of this app's eleven layouts. A layout id not listed in
 * layoutIds gives null from getDataBinder and 0 from getLayoutId.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    // Maps layout resource ids to the binding index used in the switches below.
    public static final SparseIntArray layoutIds;

    static {
        // Values 1 to 11 must match the case labels in getDataBinder exactly. A layout registered here
        // without a matching case falls through and returns null.
        SparseIntArray sparseIntArray = new SparseIntArray(11);
        // The final field is assigned before the puts, and all eleven entries below go into this
        // one array, which is created with room for eleven.
        layoutIds = sparseIntArray;
        sparseIntArray.put(R.layout.bottom_layout, 1);
        sparseIntArray.put(R.layout.center_load_layout, 2);
        sparseIntArray.put(R.layout.epg_item, 3);
        sparseIntArray.put(R.layout.fore_item, 4);
        sparseIntArray.put(R.layout.kind_item, 5);
        sparseIntArray.put(R.layout.list_layout, 6);
        sparseIntArray.put(R.layout.login_layout, 7);
        sparseIntArray.put(R.layout.my_anim, 8);
        sparseIntArray.put(R.layout.palyback_kind_item, 9);
        sparseIntArray.put(R.layout.vod_activity_main, 10);
        sparseIntArray.put(R.layout.vod_kind_item, 11);
    }

    @Override
    public final List<DataBinderMapper> collectDependencies() {
        // A new list is built on every call, in a fixed order: the androidx base-adapters mapper,
        // then the second library's mapper.
        ArrayList arrayList = new ArrayList(2);
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        arrayList.add(new com.chad.library.DataBinderMapperImpl());
        return arrayList;
    }

    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // SparseIntArray.get returns 0 for a missing key, so an unregistered layout id gives 0,
        // skips the tag check entirely and ends at the null return; R.layout.epg_item gives 3.
        int bindingIndex = layoutIds.get(layoutId);
        if (bindingIndex > 0) {
            Object tag = view.getTag();
            // The tag is only checked once the layout is known to this mapper, so an untagged view
            // with a foreign layout id still yields null instead of this exception.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (bindingIndex) {
                case 1:
                    // Calling equals on the literal means a tag that is not a String simply fails
                    // to match and reaches the IllegalArgumentException below, rather than a cast
                    // error.
                    if ("layout/bottom_layout_0".equals(tag)) {
                        return new BottomLayoutBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for bottom_layout is invalid. Received: " + tag);
                case 2:
                    if ("layout/center_load_layout_0".equals(tag)) {
                        return new CenterLoadLayoutBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for center_load_layout is invalid. Received: " + tag);
                case 3:
                    if ("layout/epg_item_0".equals(tag)) {
                        return new EpgItemBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for epg_item is invalid. Received: " + tag);
                case 4:
                    if ("layout/fore_item_0".equals(tag)) {
                        return new ForeItemBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fore_item is invalid. Received: " + tag);
                case 5:
                    if ("layout/kind_item_0".equals(tag)) {
                        return new KindItemBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for kind_item is invalid. Received: " + tag);
                case 6:
                    if ("layout/list_layout_0".equals(tag)) {
                        return new ListLayoutBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for list_layout is invalid. Received: " + tag);
                case 7:
                    if ("layout/login_layout_0".equals(tag)) {
                        return new LoginLayoutBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for login_layout is invalid. Received: " + tag);
                case 8:
                    if ("layout/my_anim_0".equals(tag)) {
                        // MyAnimBinding is constructed from a view array, even when there is one
                        // root, matching the multi-root path below.
                        return new MyAnimBinding(component, new View[]{view});
                    }
                    throw new IllegalArgumentException("The tag for my_anim is invalid. Received: " + tag);
                case 9:
                    if ("layout/palyback_kind_item_0".equals(tag)) {
                        return new PalybackKindItemBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for palyback_kind_item is invalid. Received: " + tag);
                case 10:
                    if ("layout/vod_activity_main_0".equals(tag)) {
                        return new VodActivityMainBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for vod_activity_main is invalid. Received: " + tag);
                case 11:
                    if ("layout/vod_kind_item_0".equals(tag)) {
                        return new VodKindItemBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for vod_kind_item is invalid. Received: " + tag);
            }
        }
        // Reached only when bindingIndex is 0, since every value stored in layoutIds has a case
        // above that either returns or throws.
        return null;
    }

    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        int bindingIndex;
        // An empty array returns null before layoutIds is consulted; otherwise only views[0]
        // supplies the tag, and the tags of the remaining roots are never read.
        if (views.length != 0 && (bindingIndex = layoutIds.get(layoutId)) > 0) {
            Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Only my_anim is a merge layout bound from several root views.
            if (bindingIndex == 8) {
                if ("layout/my_anim_0".equals(tag)) {
                    // The component is passed as null on this path, unlike the single-root one.
                    return new MyAnimBinding(null, views);
                }
                // A my_anim root carrying any other tag throws here, just as on the single-view
                // overload.
                throw new IllegalArgumentException("The tag for my_anim is invalid. Received: " + tag);
            }
        }
        // Registered layouts other than my_anim, such as bottom_layout with index 1, also end here
        // with null on this overload.
        return null;
    }

    @Override
    public final int getLayoutId(String tag) {
        Integer layoutId;
        // A null tag returns 0 without touching the map, and a tag missing from it also returns 0,
        // the same value getDataBinder treats as unknown; "layout/kind_item_0" returns
        // R.layout.kind_item.
        if (tag == null || (layoutId = LayoutTagMap.layoutIdsByTag.get(tag)) == null) {
            return 0;
        }
        return layoutId.intValue();
    }

    /**
     * Its static block runs the first time layoutIdsByTag is read, so the map is filled on the
     * first getLayoutId call with a non-null tag.
     */
    public static final class LayoutTagMap {
        public static final HashMap<String, Integer> layoutIdsByTag;

        static {
            // Must hold the same eleven tag strings that getDataBinder compares against, each mapped to its
            // layout id.
            HashMap<String, Integer> hashMap = new HashMap<>(11);
            layoutIdsByTag = hashMap;
            hashMap.put("layout/bottom_layout_0", Integer.valueOf(R.layout.bottom_layout));
            hashMap.put("layout/center_load_layout_0", Integer.valueOf(R.layout.center_load_layout));
            hashMap.put("layout/epg_item_0", Integer.valueOf(R.layout.epg_item));
            hashMap.put("layout/fore_item_0", Integer.valueOf(R.layout.fore_item));
            hashMap.put("layout/kind_item_0", Integer.valueOf(R.layout.kind_item));
            hashMap.put("layout/list_layout_0", Integer.valueOf(R.layout.list_layout));
            hashMap.put("layout/login_layout_0", Integer.valueOf(R.layout.login_layout));
            hashMap.put("layout/my_anim_0", Integer.valueOf(R.layout.my_anim));
            hashMap.put("layout/palyback_kind_item_0", Integer.valueOf(R.layout.palyback_kind_item));
            hashMap.put("layout/vod_activity_main_0", Integer.valueOf(R.layout.vod_activity_main));
            hashMap.put("layout/vod_kind_item_0", Integer.valueOf(R.layout.vod_kind_item));
        }
    }
}
