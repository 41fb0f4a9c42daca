package com.vallarex.live;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.text.TextUtils;

import com.android.skytv.R;

import java.util.List;

/**
 * Rows of the live channel list, one per channel of a kind, showing its name. The row of the
 * channel named by setCurName carries the playing marker. The list is held as given, so changes
 * to it show at the next notifyDataSetChanged.
 */
public class ChalAdapter extends BaseAdapter {
    private final List<Chal> chals;
    private String curName;

    public ChalAdapter(List<Chal> chals) {
        this.chals = chals;
    }

    /**
     * Rows bound from now on mark the channel of this name. Rows already on screen keep their
     * marker until they are bound again.
     */
    public void setCurName(String curName) {
        this.curName = curName;
    }

    @Override
    public int getCount() {
        return chals == null ? 0 : chals.size();
    }

    @Override
    public Object getItem(int position) {
        return position < 0 || position >= getCount() ? null : chals.get(position);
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
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String name = chals.get(position).getName();
        holder.firstTextV.setText(name);
        holder.firstImgV.setVisibility(!TextUtils.isEmpty(name) && name.equals(curName) ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
