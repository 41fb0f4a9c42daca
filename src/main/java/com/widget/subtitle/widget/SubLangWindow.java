/*
 * Shows the subtitle languages in a focusable popup list. It loads the titles and values as two
 * parallel string arrays. SubAdapter reports only a row position, and this window uses that
 * position to index both arrays. So the arrays must match in length and order for each title to
 * pair with its value. release empties the listener list, closes the popup and detaches the
 * adapter callback, after which clicks do nothing.
 */
package com.widget.subtitle.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.R;
import com.widget.subtitle.widget.adapters.SubAdapter;

import java.util.ArrayList;

/**
 * Window listing the subtitle languages (sub_title_arr, with their values in sub_val_arr). Picking
 * one tells every added listener the language's title and value, then closes the window.
 */
public class SubLangWindow extends PopupWindow {
    public final ArrayList<SubLangListener> listeners = new ArrayList<>();
    public final String[] titles;
    /**
     * Indexed by the same row position as titles; if this array is shorter, clicking a later row
     * throws ArrayIndexOutOfBoundsException.
     */
    public final String[] values;
    public RecyclerView listView;
    public SubAdapter adapter;

    public SubLangWindow(Context context) {
        super(context);
        Resources res = context.getResources();
        titles = res.getStringArray(R.array.sub_title_arr);
        values = res.getStringArray(R.array.sub_val_arr);
        listView = new RecyclerView(context);
        listView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new SubAdapter(listView, titles);
        adapter.listener = position -> {
            // Iterates over a copy so a listener that adds or removes listeners inside onSubLang
            // cannot cause a ConcurrentModificationException.
            for (SubLangListener listener : new ArrayList<>(listeners)) {
                listener.onSubLang(titles[position], values[position]);
            }
            // Dismisses only after every listener has been told, whether or not any listener was
            // registered.
            dismiss();
        };
        listView.setAdapter(adapter);
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup take key focus, so the list can be driven by remote or D-pad
        // keys.
        setFocusable(true);
        // 0xCC000000 is ARGB black at alpha 204 of 255, about 80% opaque.
        setBackgroundDrawable(new ColorDrawable(0xCC000000));
    }

    public void addSubLangListener(SubLangListener listener) {
        // Null and duplicate listeners are ignored, so each listener hears a pick once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void delListener(SubLangListener listener) {
        listeners.remove(listener);
    }

    public void release() {
        listeners.clear();
        dismiss();
        // Cleared last; SubAdapter checks for null, so later row clicks are dropped.
        adapter.listener = null;
    }

    public interface SubLangListener {
        void onSubLang(String subDesc, String subLang);
    }
}
