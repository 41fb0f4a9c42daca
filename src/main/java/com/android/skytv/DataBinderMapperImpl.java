/*
 * Turns a layout resource id plus an inflated root view into the matching binding object for
 * eleven layouts. The static layoutIds table first maps each layout id to an index from 1 to 11,
 * and c() switches on that index. Each case checks that the root view's tag is the layout's
 * "layout/<name>_0" string, builds the binding from the views array that g_2.L returns, and
 * returns it. Calls ending in no match return null. b() covers the multi-view form, a() names two
 * more mappers, and d() turns a tag string back into a layout id.
 */
package com.android.skytv;

import android.support.v4.media.a_2;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.b_2;
import androidx.databinding.g_2;
import androidx.recyclerview.widget.RecyclerView;

import com.views.MListView;
import com.views.MarqueeText;

import binding.BottomLayoutBinding;
import binding.CenterLoadLayoutBinding;
import binding.EpgItemBinding;
import binding.ForeItemBinding;
import binding.KindItemBinding;
import binding.ListLayoutBinding;
import binding.LoginLayoutBinding;
import binding.MyAnimBinding;
import binding.PalybackKindItemBinding;
import binding.VodActivityMainBinding;
import binding.VodKindItemBinding;
import lookup.LayoutIdLookup;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps this app's data-bound layouts to their generated binding classes.
 */
public class DataBinderMapperImpl extends b_2 {
    /**
     * Layout resource id to case index (1 to 11) used by b() and c(). It is filled once in the
     * static block and only read afterwards. A layout id missing from it reads as 0, which both
     * lookups treat as "not handled here".
     */
    public static final SparseIntArray layoutIds;

    static {
        // The capacity of 11 equals the number of put calls below. The indices are the case labels
        // in c(), so adding a layout needs a new put here and a new case there with the same
        // number.
        SparseIntArray sparseIntArray = new SparseIntArray(11);
        layoutIds = sparseIntArray;
        // Each index is written once and none repeat. Index 8 (my_anim) is the only one b() also
        // accepts.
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

    /**
     * Returns two more mappers: the base adapters mapper from the data binding library and the one
     * from com.chad.library. The list is built anew on every call, sized for exactly those two.
     */
    @Override
    public final List a() {
        ArrayList arrayList = new ArrayList(2);
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        arrayList.add(new com.chad.library.DataBinderMapperImpl());
        return arrayList;
    }

    /**
     * Builds a binding from several root views. Only the my_anim layout is accepted. Any other
     * known layout, an unknown layout id, or an empty array returns null.
     */
    @Override
    public final g_2 b(int layoutId, View[] views) {
        // The length check keeps views[0] below from throwing on an empty array. An empty array
        // skips straight to the final null.
        if (views.length != 0) {
            // SparseIntArray.get returns 0 for an absent key, so the > 0 test rejects layouts that
            // are not in the table.
            int layoutIndex = layoutIds.get(layoutId);
            if (layoutIndex > 0) {
                // Only the first view's tag is checked, and all views are passed on unchanged to
                // MyAnimBinding.
                Object tag = views[0].getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                }
                // Index 8 is my_anim. Any other registered layout returns null here, after its tag
                // has already been checked for null.
                if (layoutIndex != 8) {
                    return null;
                }
                if ("layout/my_anim_0".equals(tag)) {
                    return new MyAnimBinding(views);
                }
                // A tag that is not the expected my_anim string is an error, not a null result, so
                // the caller learns the view came from a different layout.
                throw new IllegalArgumentException(a_2.s(tag, "The tag for my_anim is invalid. Received: "));
            }
        }
        return null;
    }

    /**
     * Builds a binding for a single root view. The layout id chooses the case, and the view's tag
     * must then name that same layout. A missing tag throws a RuntimeException, a wrong tag throws
     * IllegalArgumentException, and an unregistered layout id returns null.
     */
    @Override
    public final g_2 c(View view, int layoutId) {
        // As in b(), a layout id absent from layoutIds gives 0, which skips the switch and returns
        // null without reading the tag.
        int layoutIndex = layoutIds.get(layoutId);
        if (layoutIndex > 0) {
            // The tag is read only after the layout is known to be registered, so unregistered
            // layouts never hit the null-tag exception.
            Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Each case number matches the index stored in the static block, for example
            // R.layout.kind_item maps to 5 and is handled by case 5.
            switch (layoutIndex) {
                case 1:
                    // An exact string match on "layout/<name>_0" is required. Any other tag,
                    // including one naming a different layout, falls through to the throw below.
                    if ("layout/bottom_layout_0".equals(tag)) {
                        Object viewsWithIds = BottomLayoutBinding.sViewsWithIds;
                        // The count passed here is one more than the highest index read from the
                        // returned array. For bottom_layout, 9 allows bindings[0] through
                        // bindings[8].
                        Object[] bindings = g_2.L(view, 9, BottomLayoutBinding.sViewsWithIds);
                        TextView textView2 = (TextView) bindings[2];
                        MarqueeText marqueeText4 = (MarqueeText) bindings[4];
                        FrameLayout frameLayout0 = (FrameLayout) bindings[0];
                        MarqueeText marqueeText8 = (MarqueeText) bindings[8];
                        TextView textView7 = (TextView) bindings[7];
                        MarqueeText marqueeText6 = (MarqueeText) bindings[6];
                        TextView textView1 = (TextView) bindings[1];
                        TextView textView5 = (TextView) bindings[5];
                        View view3 = (View) bindings[3];
                        // Only the six views passed in are handed to the constructor. The other
                        // locals cast from the array are not passed on.
                        BottomLayoutBinding bottomLayoutBinding = new BottomLayoutBinding(view, textView2, marqueeText4, frameLayout0, textView5, view3);
                        // -1L as a long has every bit set, so all dirty flags start raised before
                        // O() is called.
                        bottomLayoutBinding.mDirtyFlags = -1L;
                        // The root layout's tag is cleared after its value was checked above,
                        // which frees the tag slot on that view.
                        bottomLayoutBinding.rootLayout.setTag((Object) null);
                        // Stores the binding on the root view under the data binding library's
                        // dataBinding id. This happens before O() runs.
                        view.setTag(androidx.databinding.library.R.id.dataBinding, bottomLayoutBinding);
                        bottomLayoutBinding.O();
                        return bottomLayoutBinding;
                    }
                    throw new IllegalArgumentException(a_2.s(tag, "The tag for bottom_layout is invalid. Received: "));
                case 2:
                    if ("layout/center_load_layout_0".equals(tag)) {
                        Object viewsWithIds = CenterLoadLayoutBinding.sViewsWithIds;
                        // The count is 5, so bindings[0] through bindings[4] are read. Only four
                        // views plus the root go to the constructor.
                        Object[] bindings = g_2.L(view, 5, CenterLoadLayoutBinding.sViewsWithIds);
                        TextView textView4 = (TextView) bindings[4];
                        TextView textView2 = (TextView) bindings[2];
                        ImageView imageView1 = (ImageView) bindings[1];
                        View view3 = (View) bindings[3];
                        RelativeLayout relativeLayout0 = (RelativeLayout) bindings[0];
                        CenterLoadLayoutBinding centerLoadLayoutBinding = new CenterLoadLayoutBinding(view, textView4, imageView1, view3, relativeLayout0);
                        centerLoadLayoutBinding.mDirtyFlags = -1L;
                        centerLoadLayoutBinding.rootLayout.setTag((Object) null);
                        view.setTag(androidx.databinding.library.R.id.dataBinding, centerLoadLayoutBinding);
                        centerLoadLayoutBinding.O();
                        return centerLoadLayoutBinding;
                    }
                    throw new IllegalArgumentException(a_2.s(tag, "The tag for center_load_layout is invalid. Received: "));
                case 3:
                    if ("layout/epg_item_0".equals(tag)) {
                        Object viewsWithIds = EpgItemBinding.sViewsWithIds;
                        // The count is 6, covering bindings[0] to bindings[5]. Unlike cases 1 and
                        // 2, this constructor takes (null, view, 0), and the root is wired
                        // afterwards through N(view).
                        Object[] bindings = g_2.L(view, 6, EpgItemBinding.sViewsWithIds);
                        ImageView imageView2 = (ImageView) bindings[2];
                        TextView textView3 = (TextView) bindings[3];
                        ImageView imageView4 = (ImageView) bindings[4];
                        ImageView imageView1 = (ImageView) bindings[1];
                        TextView textView5 = (TextView) bindings[5];
                        EpgItemBinding epgItemBinding = new EpgItemBinding(null, view, 0);
                        epgItemBinding.mDirtyFlags = -1L;
                        ((RelativeLayout) bindings[0]).setTag((Object) null);
                        epgItemBinding.N(view);
                        epgItemBinding.O();
                        return epgItemBinding;
                    }
                    throw new IllegalArgumentException(a_2.s(tag, "The tag for epg_item is invalid. Received: "));
                case 4:
                    if ("layout/fore_item_0".equals(tag)) {
                        Object viewsWithIds = ForeItemBinding.sViewsWithIds;
                        // Same pattern as epg_item with a count of 4: indices 0 to 3 are read, and
                        // index 0 is the RelativeLayout root.
                        Object[] bindings = g_2.L(view, 4, ForeItemBinding.sViewsWithIds);
                        TextView textView3 = (TextView) bindings[3];
                        TextView textView2 = (TextView) bindings[2];
                        ImageView imageView1 = (ImageView) bindings[1];
                        ForeItemBinding foreItemBinding = new ForeItemBinding(null, view, 0);
                        foreItemBinding.mDirtyFlags = -1L;
                        ((RelativeLayout) bindings[0]).setTag((Object) null);
                        foreItemBinding.N(view);
                        foreItemBinding.O();
                        return foreItemBinding;
                    }
                    throw new IllegalArgumentException(a_2.s(tag, "The tag for fore_item is invalid. Received: "));
                case 5:
                    if ("layout/kind_item_0".equals(tag)) {
                        Object viewsWithIds = KindItemBinding.sViewsWithIds;
                        // The count is 2, so only the root at index 0 and one TextView at index 1
                        // are read.
                        Object[] bindings = g_2.L(view, 2, KindItemBinding.sViewsWithIds);
                        TextView textView1 = (TextView) bindings[1];
                        KindItemBinding kindItemBinding = new KindItemBinding(null, view, 0);
                        kindItemBinding.mDirtyFlags = -1L;
                        ((RelativeLayout) bindings[0]).setTag((Object) null);
                        kindItemBinding.N(view);
                        kindItemBinding.O();
                        return kindItemBinding;
                    }
                    throw new IllegalArgumentException(a_2.s(tag, "The tag for kind_item is invalid. Received: "));
                case 6:
                    if ("layout/list_layout_0".equals(tag)) {
                        Object viewsWithIds = ListLayoutBinding.sViewsWithIds;
                        // The largest layout: a count of 18 covers bindings[0] through
                        // bindings[17]. Two entries are MListView and one is a RecyclerView.
                        Object[] bindings = g_2.L(view, 18, ListLayoutBinding.sViewsWithIds);
                        MListView listView9 = (MListView) bindings[9];
                        LinearLayout linearLayout7 = (LinearLayout) bindings[7];
                        ImageView imageView15 = (ImageView) bindings[15];
                        TextView textView8 = (TextView) bindings[8];
                        TextView textView10 = (TextView) bindings[10];
                        TextView textView5 = (TextView) bindings[5];
                        LinearLayout linearLayout12 = (LinearLayout) bindings[12];
                        RecyclerView recyclerView13 = (RecyclerView) bindings[13];
                        ImageView imageView2 = (ImageView) bindings[2];
                        ImageView imageView6 = (ImageView) bindings[6];
                        ImageView imageView16 = (ImageView) bindings[16];
                        ImageView imageView11 = (ImageView) bindings[11];
                        LinearLayout linearLayout3 = (LinearLayout) bindings[3];
                        MListView listView4 = (MListView) bindings[4];
                        RelativeLayout relativeLayout1 = (RelativeLayout) bindings[1];
                        LinearLayout linearLayout0 = (LinearLayout) bindings[0];
                        RelativeLayout relativeLayout14 = (RelativeLayout) bindings[14];
                        RelativeLayout relativeLayout17 = (RelativeLayout) bindings[17];
                        // Eight of the eighteen views are handed to the constructor. The order of
                        // the arguments, not the index order, must match the constructor's
                        // parameters.
                        ListLayoutBinding listLayoutBinding = new ListLayoutBinding(view, listView9, linearLayout7, linearLayout12, recyclerView13, linearLayout3, listView4, linearLayout0, relativeLayout14);
                        listLayoutBinding.mDirtyFlags = -1L;
                        listLayoutBinding.rootLayout.setTag((Object) null);
                        view.setTag(androidx.databinding.library.R.id.dataBinding, listLayoutBinding);
                        listLayoutBinding.O();
                        return listLayoutBinding;
                    }
                    throw new IllegalArgumentException(a_2.s(tag, "The tag for list_layout is invalid. Received: "));
                case 7:
                    if ("layout/login_layout_0".equals(tag)) {
                        Object viewsWithIds = LoginLayoutBinding.sViewsWithIds;
                        // The count is 2. The RelativeLayout at index 0 is passed as the root, and
                        // the TextView at index 1 is only read.
                        Object[] bindings = g_2.L(view, 2, LoginLayoutBinding.sViewsWithIds);
                        RelativeLayout relativeLayout0 = (RelativeLayout) bindings[0];
                        TextView textView1 = (TextView) bindings[1];
                        LoginLayoutBinding loginLayoutBinding = new LoginLayoutBinding(view, relativeLayout0);
                        loginLayoutBinding.mDirtyFlags = -1L;
                        loginLayoutBinding.rootLayout.setTag((Object) null);
                        view.setTag(androidx.databinding.library.R.id.dataBinding, loginLayoutBinding);
                        loginLayoutBinding.O();
                        return loginLayoutBinding;
                    }
                    throw new IllegalArgumentException(a_2.s(tag, "The tag for login_layout is invalid. Received: "));
                case 8:
                    if ("layout/my_anim_0".equals(tag)) {
                        Object viewsWithIds = MyAnimBinding.sViewsWithIds;
                        // my_anim does not use g_2.L here. The single view is wrapped in a
                        // one-element array, which is the same constructor path b() uses for
                        // several views.
                        return new MyAnimBinding(new View[]{view});
                    }
                    throw new IllegalArgumentException(a_2.s(tag, "The tag for my_anim is invalid. Received: "));
                case 9:
                    if ("layout/palyback_kind_item_0".equals(tag)) {
                        Object viewsWithIds = PalybackKindItemBinding.sViewsWithIds;
                        // Same shape as login_layout, except the root at index 0 is a FrameLayout
                        // rather than a RelativeLayout.
                        Object[] bindings = g_2.L(view, 2, PalybackKindItemBinding.sViewsWithIds);
                        FrameLayout frameLayout0 = (FrameLayout) bindings[0];
                        TextView textView1 = (TextView) bindings[1];
                        PalybackKindItemBinding palybackKindItemBinding = new PalybackKindItemBinding(view, frameLayout0);
                        palybackKindItemBinding.mDirtyFlags = -1L;
                        palybackKindItemBinding.rootLayout.setTag((Object) null);
                        view.setTag(androidx.databinding.library.R.id.dataBinding, palybackKindItemBinding);
                        palybackKindItemBinding.O();
                        return palybackKindItemBinding;
                    }
                    throw new IllegalArgumentException(a_2.s(tag, "The tag for palyback_kind_item is invalid. Received: "));
                case 10:
                    if ("layout/vod_activity_main_0".equals(tag)) {
                        Object viewsWithIds = VodActivityMainBinding.sViewsWithIds;
                        // The count is 14, so indices 0 to 13. Twelve of them go to the
                        // constructor, with the RelativeLayout at index 0 as the root.
                        Object[] bindings = g_2.L(view, 14, VodActivityMainBinding.sViewsWithIds);
                        FrameLayout frameLayout8 = (FrameLayout) bindings[8];
                        FrameLayout frameLayout6 = (FrameLayout) bindings[6];
                        ImageView imageView2 = (ImageView) bindings[2];
                        ImageView imageView3 = (ImageView) bindings[3];
                        ImageView imageView4 = (ImageView) bindings[4];
                        FrameLayout frameLayout10 = (FrameLayout) bindings[10];
                        FrameLayout frameLayout12 = (FrameLayout) bindings[12];
                        RelativeLayout relativeLayout0 = (RelativeLayout) bindings[0];
                        FrameLayout frameLayout5 = (FrameLayout) bindings[5];
                        FrameLayout frameLayout9 = (FrameLayout) bindings[9];
                        ImageView imageView13 = (ImageView) bindings[13];
                        ImageView imageView1 = (ImageView) bindings[1];
                        FrameLayout frameLayout11 = (FrameLayout) bindings[11];
                        FrameLayout frameLayout7 = (FrameLayout) bindings[7];
                        // The constructor argument order differs from the index order (8, 6, 2, 3,
                        // 4, 10, 0, 5, 9, 11, 7), so any edit must follow the constructor's
                        // parameter list.
                        VodActivityMainBinding vodActivityMainBinding = new VodActivityMainBinding(view, frameLayout8, frameLayout6, imageView2, imageView3, imageView4, frameLayout10, relativeLayout0, frameLayout5,
                                frameLayout9, frameLayout11, frameLayout7);
                        vodActivityMainBinding.mDirtyFlags = -1L;
                        vodActivityMainBinding.rootLayout.setTag((Object) null);
                        view.setTag(androidx.databinding.library.R.id.dataBinding, vodActivityMainBinding);
                        vodActivityMainBinding.O();
                        return vodActivityMainBinding;
                    }
                    throw new IllegalArgumentException(a_2.s(tag, "The tag for vod_activity_main is invalid. Received: "));
                case 11:
                    if ("layout/vod_kind_item_0".equals(tag)) {
                        Object viewsWithIds = VodKindItemBinding.sViewsWithIds;
                        // The count is 2. The FrameLayout at index 0 is the root, and the TextView
                        // at index 1 is read but not passed on.
                        Object[] bindings = g_2.L(view, 2, VodKindItemBinding.sViewsWithIds);
                        FrameLayout frameLayout0 = (FrameLayout) bindings[0];
                        TextView textView1 = (TextView) bindings[1];
                        VodKindItemBinding vodKindItemBinding = new VodKindItemBinding(view, frameLayout0);
                        vodKindItemBinding.mDirtyFlags = -1L;
                        vodKindItemBinding.rootLayout.setTag((Object) null);
                        view.setTag(androidx.databinding.library.R.id.dataBinding, vodKindItemBinding);
                        // Mark dirty and schedule a rebind.
                        synchronized (vodKindItemBinding) {
                            // The flags were just set to -1L above and are overwritten here with
                            // 1L while holding the binding's own lock. So this layout, unlike the
                            // others, ends this case with only the lowest flag bit set before M()
                            // is called.
                            vodKindItemBinding.mDirtyFlags = 1L;
                        }
                        vodKindItemBinding.M();
                        return vodKindItemBinding;
                    }
                    throw new IllegalArgumentException(a_2.s(tag, "The tag for vod_kind_item is invalid. Received: "));
                default:
                    break;
            }
        }
        return null;
    }

    /**
     * Turns a layout tag string into its layout resource id by looking it up in
     * LayoutIdLookup.layoutIdsByTag.
     */
    @Override
    public final int d(String str) {
        Integer num = (Integer) LayoutIdLookup.layoutIdsByTag.get(str);
        // A tag missing from the lookup gives 0 instead of throwing. That is the same value
        // layoutIds uses to mean "not registered".
        if (num == null) {
            return 0;
        }
        return num.intValue();
    }
}
