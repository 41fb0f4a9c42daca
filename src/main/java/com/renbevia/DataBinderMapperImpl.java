package com.renbevia;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.b_2;
import androidx.databinding.c_2;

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
 * layoutIds gives null from b() and c(), and 0 from d().
 */
public class DataBinderMapperImpl extends b_2 {
    // Maps layout resource ids to the binding index used in the switches below.
    public static final SparseIntArray layoutIds;

    static {
        // Values 1 to 11 must match the case labels in b() exactly. A layout registered here
        // without a matching case falls through and returns null.
        SparseIntArray sparseIntArray = new SparseIntArray(11);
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

    @Override // androidx.databinding.b_2
    public final List<b_2> a() {
        ArrayList arrayList = new ArrayList(2);
        // The two other mappers are only returned here. Layouts belonging to them are absent from
        // layoutIds, so this class returns null for them.
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        arrayList.add(new com.chad.library.DataBinderMapperImpl());
        return arrayList;
    }

    @Override // androidx.databinding.b_2
    public final ViewDataBinding b(c_2 component, View view, int layoutId) {
        // SparseIntArray.get returns 0 for a missing key, so 0 means the layout is not one of
        // these; only positive indexes reach the switch.
        int bindingIndex = layoutIds.get(layoutId);
        if (bindingIndex > 0) {
            // For a known layout the root view's tag must equal "layout/<name>_0". A missing tag
            // throws rather than returning null, and any other tag throws
            // IllegalArgumentException.
            Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (bindingIndex) {
                case 1:
                    if ("layout/bottom_layout_0".equals(tag)) {
                        return new BottomLayoutBinding(component, view);
                    }
                    throw new IllegalArgumentException(android.support.v4.media.a_2.g("The tag for bottom_layout is invalid. Received: ", tag));
                case 2:
                    if ("layout/center_load_layout_0".equals(tag)) {
                        return new CenterLoadLayoutBinding(component, view);
                    }
                    throw new IllegalArgumentException(android.support.v4.media.a_2.g("The tag for center_load_layout is invalid. Received: ", tag));
                case 3:
                    if ("layout/epg_item_0".equals(tag)) {
                        return new EpgItemBinding(component, view);
                    }
                    throw new IllegalArgumentException(android.support.v4.media.a_2.g("The tag for epg_item is invalid. Received: ", tag));
                case 4:
                    if ("layout/fore_item_0".equals(tag)) {
                        return new ForeItemBinding(component, view);
                    }
                    throw new IllegalArgumentException(android.support.v4.media.a_2.g("The tag for fore_item is invalid. Received: ", tag));
                case 5:
                    if ("layout/kind_item_0".equals(tag)) {
                        return new KindItemBinding(component, view);
                    }
                    throw new IllegalArgumentException(android.support.v4.media.a_2.g("The tag for kind_item is invalid. Received: ", tag));
                case 6:
                    if ("layout/list_layout_0".equals(tag)) {
                        return new ListLayoutBinding(component, view);
                    }
                    throw new IllegalArgumentException(android.support.v4.media.a_2.g("The tag for list_layout is invalid. Received: ", tag));
                case 7:
                    if ("layout/login_layout_0".equals(tag)) {
                        return new LoginLayoutBinding(component, view);
                    }
                    throw new IllegalArgumentException(android.support.v4.media.a_2.g("The tag for login_layout is invalid. Received: ", tag));
                case 8:
                    if ("layout/my_anim_0".equals(tag)) {
                        // MyAnimBinding is constructed from a view array, even when there is one
                        // root, matching the multi-root path in c().
                        return new MyAnimBinding(component, new View[]{view});
                    }
                    throw new IllegalArgumentException(android.support.v4.media.a_2.g("The tag for my_anim is invalid. Received: ", tag));
                case 9:
                    if ("layout/palyback_kind_item_0".equals(tag)) {
                        return new PalybackKindItemBinding(component, view);
                    }
                    throw new IllegalArgumentException(android.support.v4.media.a_2.g("The tag for palyback_kind_item is invalid. Received: ", tag));
                case 10:
                    if ("layout/vod_activity_main_0".equals(tag)) {
                        return new VodActivityMainBinding(component, view);
                    }
                    throw new IllegalArgumentException(android.support.v4.media.a_2.g("The tag for vod_activity_main is invalid. Received: ", tag));
                case 11:
                    if ("layout/vod_kind_item_0".equals(tag)) {
                        return new VodKindItemBinding(component, view);
                    }
                    throw new IllegalArgumentException(android.support.v4.media.a_2.g("The tag for vod_kind_item is invalid. Received: ", tag));
            }
        }
        return null;
    }

    @Override // androidx.databinding.b_2
    public final ViewDataBinding c(View[] views, int layoutId) {
        int bindingIndex;
        // An empty array, or an unknown layout, returns null. Only views[0]'s tag is checked,
        // whatever the array's length.
        if (views.length != 0 && (bindingIndex = layoutIds.get(layoutId)) > 0) {
            Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Only my_anim is a merge layout bound from several root views.
            if (bindingIndex == 8) {
                if ("layout/my_anim_0".equals(tag)) {
                    // The component is passed as null on this path, unlike b().
                    return new MyAnimBinding(null, views);
                }
                throw new IllegalArgumentException(android.support.v4.media.a_2.g("The tag for my_anim is invalid. Received: ", tag));
            }
        }
        return null;
    }

    @Override // androidx.databinding.b_2
    public final int d(String tag) {
        Integer layoutId;
        // A null or unregistered tag yields 0, the same "unknown" value that layoutIds uses.
        if (tag == null || (layoutId = LayoutTagMap.layoutIdsByTag.get(tag)) == null) {
            return 0;
        }
        return layoutId.intValue();
    }

    public static final class LayoutTagMap {
        public static final HashMap<String, Integer> layoutIdsByTag;

        static {
            // Must hold the same eleven tag strings that b() compares against, each mapped to its
            // layout id.
            HashMap<String, Integer> hashMap = new HashMap<>(11);
            layoutIdsByTag = hashMap;
            android.support.v4.media.b_2.n(R.layout.bottom_layout, hashMap, "layout/bottom_layout_0", R.layout.center_load_layout, "layout/center_load_layout_0", R.layout.epg_item, "layout/epg_item_0", R.layout.fore_item, "layout/fore_item_0");
            android.support.v4.media.b_2.n(R.layout.kind_item, hashMap, "layout/kind_item_0", R.layout.list_layout, "layout/list_layout_0", R.layout.login_layout, "layout/login_layout_0", R.layout.my_anim, "layout/my_anim_0");
            hashMap.put("layout/palyback_kind_item_0", Integer.valueOf(R.layout.palyback_kind_item));
            hashMap.put("layout/vod_activity_main_0", Integer.valueOf(R.layout.vod_activity_main));
            hashMap.put("layout/vod_kind_item_0", Integer.valueOf(R.layout.vod_kind_item));
        }
    }
}
