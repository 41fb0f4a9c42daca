/*
 * ListView adapter over a SparseArray of Chal that shows each channel's id and name and marks the
 * row at selectedPosition as activated. It tracks a current channel and a selected channel, each
 * with an index, and isSameChal compares the two indices. setSelectedPosition moves the activated
 * mark from the last remembered row holder to a newly chosen row.
 */
package com.vallarex.playback;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.skytv.R;

public class ChalAdapter extends BaseAdapter {

  public static class ViewHolder {
    public TextView idTextV,
                    nameTextV;
  }

  private SparseArray<Chal> chals;
  private int chalNum,
      curChalIndex,
      selChalIndex; //当前选中的频道索引
  private Chal curChal, selChal;
  private int selectedPosition = 0;
  public ViewHolder viewHolder = null;

  public int getCount() {
    return chalNum;
  }

  public Object getItem(int index) {
    // SparseArray.get looks up by key, not by position, so rows are correct only when the keys run
    // 0 to size-1.
    return chals != null && index < chalNum ? chals.get(index) : null;
  }

  public long getItemId(int index) {
    return index;
  }

  public View getView(int position, View convertView, ViewGroup parent) {

    ViewHolder holder;
    if (convertView == null) {
      holder = new ViewHolder();
      convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chalitem, parent, false);
      holder.idTextV = convertView.findViewById(R.id.chalitem_order);
      holder.nameTextV = convertView.findViewById(R.id.chalitem);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    Chal chal = chals.get(position);
    holder.idTextV.setText(chal.getId());
    holder.nameTextV.setText(chal.getName());
    holder.nameTextV.setActivated(position == selectedPosition);
    if (position == selectedPosition) {
      // Remembers the holder of the highlighted row so setSelectedPosition can clear its mark
      // later.
      viewHolder = holder;
    }
    return convertView;
  }

  public boolean isSameChal() {
    return selChalIndex == curChalIndex;
  }

  public void setCurChal(Chal chal) {
    this.curChal = chal;
  }

  public void setCurChalIndex(int index) {
    // Both indices become equal, so isSameChal stays true until setSelChalIndex chooses another
    // channel.
    selChalIndex = curChalIndex = index;
    curChal = selChal = (Chal) getItem(index);
  }

  public void setDatas(SparseArray<Chal> datas) {
    chals = datas;
    chalNum = datas == null ? 0 : datas.size();
    notifyDataSetChanged();
  }

  public void setSelChal(Chal chal) {
    this.selChal = chal;
  }

  public void setSelChalIndex(int index) {
    selChalIndex = index;
    selChal = (Chal) getItem(index);
  }

  public void setSelectedPosition(View v, int position) {
    ViewHolder h = (ViewHolder) v.getTag();

    // Choosing the already selected position clears its mark but leaves selectedPosition
    // unchanged; for example, selecting row 2 twice leaves row 2 unmarked.
    if (selectedPosition == position) {
      h.nameTextV.setActivated(false);
    } else {
      if (viewHolder != null) {
        viewHolder.nameTextV.setActivated(false); //恢复上一次选中view的状态
      }
      h.nameTextV.setActivated(true);
    }

    viewHolder = h;
    selectedPosition = position;
  }

  public Chal getCurChal() {
    return curChal;
  }

  public Chal getSelChal() {
    return selChal;
  }

  public int getSelChalIndex() {
    return selChalIndex;
  }
}
