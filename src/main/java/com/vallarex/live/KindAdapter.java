/*
 * Feeds the live kind list. setDatas copies the given kinds into the adapter's own list and
 * refreshes it. getView fills the shared kind_item row with the kind's name, reusing recycled rows
 * through the ViewHolder kept in the view's tag.
 */
package com.vallarex.live;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.skytv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the live kind list, one per kind, showing its name.
 */
public class KindAdapter extends BaseAdapter {
    private final List<Kind> kinds = new ArrayList<>();

    /** Shows the given kinds in place of the current ones; null shows none. */
    public void setDatas(List<Kind> datas) {
        // The kinds are copied rather than held, so later changes to the caller's list show only
        // after setDatas runs again.
        kinds.clear();
        if (datas != null) {
            kinds.addAll(datas);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return kinds.size();
    }

    @Override
    public Object getItem(int position) {
        // The position must lie within 0 to getCount() - 1, or the list's get throws.
        return kinds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.kind_item, parent, false);
            holder = new ViewHolder();
            holder.firstImgV = convertView.findViewById(R.id.item_img);
            holder.firstTextV = convertView.findViewById(R.id.item_text);
            // The marker is hidden only at inflation, so recycled rows keep it hidden.
            holder.firstImgV.setVisibility(View.INVISIBLE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.firstTextV.setText(kinds.get(position).getName());
        return convertView;
    }
}
