/*
 * ListView adapter for a channel's programme list held in a SparseArray of EpgObj, showing each
 * row's start and end time and title with an icon. A row is drawn as the playing programme only
 * when the attached ChalAdapter reports that the selected channel is the current one and the row
 * equals curEpg; that row gets the onplay icon plus an extra suffix, and its holder is stored as
 * selViewHolder. next and prev step one from curEpgIndex, staying at the list ends.
 */
package com.vallarex.playback;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.skytv.R;
import com.utils.AppMain;

public class EpgAdapter extends BaseAdapter {

  public static class ViewHolder {
    public TextView title;
    public ImageView iv;
  }

  private ChalAdapter chalAdapter;
  private SparseArray<EpgObj> epgList;
  private int epgNum,
      curEpgIndex,
      selEpgIndex;
  private EpgObj curEpg;
  private LayoutInflater layoutInflater;
  //用一个StringBuilder,不用每次都new一个
  private StringBuilder stringBuilder;
  private ViewHolder selViewHolder;

  public EpgAdapter() {
    layoutInflater = LayoutInflater.from(AppMain.ctx());
    stringBuilder = new StringBuilder();
  }

  public EpgObj next() {
    int nxtIndex = curEpgIndex + 1;
    // With 10 items and curEpgIndex 9, next() returns item 9 again; with an empty list the index
    // becomes -1.
    if (nxtIndex >= epgNum) {                  //大于最后一个了，则返回最后一个节目
      nxtIndex = epgNum - 1;
    }
    return epgList == null ? null : epgList.get(nxtIndex);
  }

  public EpgObj prev() {
    int preIndex = curEpgIndex - 1;
    if (preIndex < 0) {                    //小于第一个了，则返回第一个节目
      preIndex = 0;
    }
    return epgList == null ? null : epgList.get(preIndex);
  }

  public void attachChalAdapter(ChalAdapter chalAdapter) {
    this.chalAdapter = chalAdapter;
  }

  public int getCount() {
    return epgNum;
  }

  public EpgObj getCurEpg() {
    return curEpg;
  }

  public int getCurEpgIndex() {
    return curEpgIndex;
  }

  public Object getItem(int i) {
    return epgList != null && i < epgNum ? epgList.get(i) : null;
  }

  public long getItemId(int i) {
    return i;
  }

  public int getSelEpgIndex() {
    return selEpgIndex;
  }

  public ViewHolder getSelViewHolder() {
    return selViewHolder;
  }

  public View getView(int position, View convertView, ViewGroup par) {
    ViewHolder viewHolder = null;
    if(convertView==null) {
      convertView = layoutInflater.inflate(R.layout.epgitem, null);
      viewHolder = new ViewHolder();
      viewHolder.title = convertView.findViewById(R.id.epgitem);
      viewHolder.iv = convertView.findViewById(R.id.epgImg);
      convertView.setTag(viewHolder);
    }else{
      viewHolder = (ViewHolder) convertView.getTag();
    }

    EpgObj epg = epgList.get(position);
    // Stays true unless the row is the playing programme, in which case the playback-icon branch
    // below is skipped.
    boolean matchCurEpg = true;
    //进行时节目显示状态置项
    stringBuilder.setLength(0);
    stringBuilder.append(epg.getShowPlayTime()).append("-").append(epg.getShowEndTime()).append(" ").append(epg.getTitle());
    //判断是否是进行节目,如果是则显示进行节目标志，不是则显示回看标志
    if(chalAdapter != null && chalAdapter.isSameChal() && null != curEpg && curEpg.equals(epg)) {
      matchCurEpg = false;
      viewHolder.iv.setImageResource(R.drawable.onplay);
      viewHolder.title.setText(stringBuilder.toString() + "(再次点击全屏)");
      selViewHolder = viewHolder;
    }

    if(matchCurEpg) {
      viewHolder.title.setText(stringBuilder);
      viewHolder.iv.setImageResource(R.drawable.huikan);
    }

    return convertView;
  }

  public void setCurEpg(EpgObj epg) {
    this.curEpg = epg;
  }

  public void setCurEpgIndex(int index) {
    this.curEpgIndex = index;
  }

  public void setDatas(SparseArray<EpgObj> datas) {
    epgList = datas;
    epgNum = datas == null ? 0 : datas.size();
    // Rows are rebuilt from the new data, but curEpg, curEpgIndex and selViewHolder keep their old
    // values until set again.
    notifyDataSetChanged();
  }

  public void setSelEpgIndex(int selEpgIndex) {
    this.selEpgIndex = selEpgIndex;
  }

  public void setSelViewHolder(ViewHolder selViewHolder) {
    this.selViewHolder = selViewHolder;
  }
}
