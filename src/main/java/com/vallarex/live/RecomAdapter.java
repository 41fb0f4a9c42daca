/*
 * RecyclerView adapter that shows a list of Chal names and turns item clicks, focus gains,
 * key-downs and long clicks into calls on registered OnAdapterItemListener objects, passing the
 * item's adapter position. The four view listeners are created once per adapter and shared by
 * every bound item view; each keeps a back reference that release() clears. loadDatas replaces the
 * list, picks a selection and posts a scroll to it, while setSelection and focusItemAt move focus
 * to an item. The RecyclerView reference is set only in onAttachedToRecyclerView, so event
 * dispatch and scrolling need the adapter attached first.
 */
package com.vallarex.live;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.R;
import com.rendara.listeners.OnAdapterItemListener;
import com.rendara.utils.MLog;
import com.rendara.utils.RecyclerViewAdapterItemEvent;
import com.rendara.utils.Utils;
import helper.LiveHelper;

import java.util.ArrayList;
import java.util.List;

public class RecomAdapter extends RecyclerView.Adapter<RecomAdapter.MVHolder>{
    private static final String TAG = RecomAdapter.class.getSimpleName();
    /**
     * Set to null by release(); getItemCount treats null as empty, but binding and loadDatas use
     * the list directly.
     */
    private List<Chal> chals = new ArrayList<>();
    /**
     * Null until onAttachedToRecyclerView runs; getViewHolder and setSelection check for that,
     * sendEvent and loadDatas do not.
     */
    private RecyclerView recyclerView;
    private MOnClickListener mOnClickListener;
    private MOnFocusChangeListener mOnFocusChangeListener;
    private MOnKeyListener mOnKeyListener;
    private MOnLongClickListener mOnLongClickListener;
    /**
     * Holds no duplicates because addAdapterItemListener checks contains; after release() it is
     * null and adding or removing does nothing.
     */
    private List<OnAdapterItemListener> onAdapterItemListeners = new ArrayList<>();
    /**
     * -1 means no selection, as loadDatas sets when nothing matches; getSelIndex reports such
     * values as 0.
     */
    private int selIndex;

    public RecomAdapter(Context context) {
        mOnClickListener = new MOnClickListener(this);
        mOnFocusChangeListener = new MOnFocusChangeListener(this);
        mOnKeyListener = new MOnKeyListener(this);
        mOnLongClickListener = new MOnLongClickListener(this);
    }

    @Override
    public MVHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recom_item, parent, false);
        return new MVHolder(view);
    }

    @Override
    public void onBindViewHolder(MVHolder holder, int position) {
        Chal day = chals.get(position);
        holder.setData(day);
        // The listeners hold no position, so rebinding a recycled view needs no per-item state;
        // the position is looked up when an event fires.
        holder.initAdapterListener(this);
    }

    @Override
    public int getItemCount() {
        return chals == null?0:chals.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    public static class MVHolder extends RecyclerView.ViewHolder{
        private TextView nameV;
        public MVHolder(View itemView) {
            super(itemView);
            nameV = itemView.findViewById(R.id.recom_item_textv);
        }

        public void handleFocus(boolean focus){
            Utils.changeViewFocus(itemView, focus, focus);
        }

        public void setData(Chal chal){
            nameV.setText(chal.getName());
        }

        public void initAdapterListener(RecomAdapter adapter){
            itemView.setOnClickListener(adapter.mOnClickListener);
            itemView.setOnFocusChangeListener(adapter.mOnFocusChangeListener);
            itemView.setOnKeyListener(adapter.mOnKeyListener);
            itemView.setOnLongClickListener(adapter.mOnLongClickListener);
        }
    }

    public Chal getItemObject(int position){
        // Out-of-range positions give null instead of throwing; with three items, position 3 or -1
        // returns null.
        return position < 0 || getItemCount() <= position ? null : chals.get(position);
    }

    public static class MOnClickListener implements View.OnClickListener{
        private RecomAdapter hostCls;

        public MOnClickListener(RecomAdapter hostCls) {
            this.hostCls = hostCls;
        }

        @Override
        public void onClick(View view) {
            MLog.d(TAG, "onClick");
            // After release() the host reference is null, so clicks on still-visible views are
            // ignored.
            if(hostCls == null) return;

            hostCls.sendEvent(RecyclerViewAdapterItemEvent.CLICK, view, null, -1);
        }

        public void release(){
            hostCls = null;
        }
    }

    public static class MOnFocusChangeListener implements View.OnFocusChangeListener{
        private RecomAdapter hostCls;

        public MOnFocusChangeListener(RecomAdapter hostCls) {
            this.hostCls = hostCls;
        }

        @Override
        public void onFocusChange(View view, boolean focused) {
            if(hostCls == null) return;

            // The cast and getChildAt(0) require each item root to be a ViewGroup with at least
            // one child.
            ViewGroup itemView = (ViewGroup) view;
            /**
             * mark the first child as selected while the item has focus
             */
            itemView.getChildAt(0).setSelected(focused);
            // Losing focus only clears the child's selected state; listeners hear about focus
            // gains alone.
            if(focused){
                hostCls.sendEvent(RecyclerViewAdapterItemEvent.SELECTED, view, null, -1);
            }
        }

        public void release(){
            hostCls = null;
        }
    }

    public static class MOnKeyListener implements View.OnKeyListener{
        private RecomAdapter hostCls;

        public MOnKeyListener(RecomAdapter hostCls) {
            this.hostCls = hostCls;
        }

        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            if(hostCls == null) return false;
            //only handle key action down
            if(keyEvent.getAction() == KeyEvent.ACTION_DOWN){
                hostCls.sendEvent(RecyclerViewAdapterItemEvent.KEYCODE, view, keyEvent, keyCode);
            }
            // Returning false lets the view system go on handling the key, for example moving
            // focus, after listeners have seen it.
            return false;
        }

        public void release(){
            hostCls = null;
        }
    }

    public static class MOnLongClickListener implements View.OnLongClickListener{
        private RecomAdapter hostCls;

        public MOnLongClickListener(RecomAdapter hostCls) {
            this.hostCls = hostCls;
        }

        @Override
        public boolean onLongClick(View view) {
            MLog.d(TAG, "onLongClick " + view);
            if(hostCls != null){
                hostCls.sendEvent(RecyclerViewAdapterItemEvent.LONG_CLICK, view, null, -1);
            }
            // Returning true consumes the long press, so the view does not also fire an ordinary
            // click on release.
            return true;
        }

        public void release(){
            hostCls = null;
        }
    }

    private void sendEvent(RecyclerViewAdapterItemEvent event, View view, KeyEvent event2, int keyCode){
        int size = onAdapterItemListeners == null?0:onAdapterItemListeners.size();
        for(int i=0; i<size; i++){
            OnAdapterItemListener onAdapterItemListener = onAdapterItemListeners.get(i);
            // getChildAdapterPosition gives RecyclerView.NO_POSITION (-1) when the view is not a
            // current child, and listeners receive that value as it is.
            int position = recyclerView.getChildAdapterPosition(view);//get the item position of the view
            switch (event) {
                case SELECTED:
                    onAdapterItemListener.onItemSelected(view, position);
                    break;
                case CLICK:
                    onAdapterItemListener.onItemClick(view, position);
                    break;
                case LONG_CLICK:
                    onAdapterItemListener.onItemLongClick(view, position);
                    break;
                case KEYCODE:
                    onAdapterItemListener.onItemKeyCode(view, keyCode, event2, position);
                    break;
                default:
                    break;
            }
        }
    }

    public void addAdapterItemListener(OnAdapterItemListener onAdapterItemListener){
        // A listener already registered is ignored, so each one is called once per event.
        if(onAdapterItemListener != null && onAdapterItemListeners != null && !onAdapterItemListeners.contains(onAdapterItemListener)){
            onAdapterItemListeners.add(onAdapterItemListener);
        }
    }

    public void delAdapterItemListener(OnAdapterItemListener onAdapterItemListener){
        if(onAdapterItemListener != null && onAdapterItemListeners != null){
            onAdapterItemListeners.remove(onAdapterItemListener);
        }
    }

    public MVHolder getViewHolder(int position){
        // Null when detached or when the item at that position is not currently laid out.
        return recyclerView == null?null:(MVHolder) recyclerView.findViewHolderForAdapterPosition(position);
    }

    public int loadDatas(List<Chal> datas, int selPos){
        int oldSize = getItemCount(),
            newSize;
        // The old size is read before clearing so the removal notice covers every old row; with 5
        // old and 3 new items, rows 0 to 4 are reported removed and rows 0 to 2 inserted.
        chals.clear();
        notifyItemRangeRemoved(0, oldSize);
        chals.addAll(datas);
        newSize = getItemCount();

        int sel = -1;
        // The current channel is looked up only when selPos is negative and the new list is not
        // empty. A non-negative selPos is used as the selection.
        if(selPos >= 0){
            sel = selPos;
        }else if(newSize > 0 && null != LiveHelper.getInstance().curChalRef.get()){
            // indexOf gives -1 when the current channel is not in the new list, which leaves no
            // selection and skips the scroll.
            sel = chals.indexOf(LiveHelper.getInstance().curChalRef.get());
        }
        selIndex = sel;
        notifyItemRangeInserted(0, newSize);
        if(selIndex >= 0){
            // The scroll is posted so it runs after the RecyclerView has processed the insertion
            // notice above.
            recyclerView.post(() -> scrollToSelection(this));
        }
        return sel;
    }

    private void focusViewHolder(int position){
        MVHolder viewHolder = getViewHolder(position);
        if(viewHolder != null){
            viewHolder.handleFocus(true);
        }
    }

    private void scrollToSelectedPosition(){
        recyclerView.scrollToPosition(selIndex);
    }

    public static void focusItemAt(RecomAdapter adapter, int position){
        adapter.focusViewHolder(position);
    }

    public static void scrollToSelection(RecomAdapter adapter){
        adapter.scrollToSelectedPosition();
    }

    /**
     * Clears the data and listener lists and cuts each listener's back reference; loadDatas cannot
     * be used afterwards because the list is null.
     */
    public void release(){
        if(chals != null){
            chals.clear();
            chals = null;
        }

        if(onAdapterItemListeners != null){
            onAdapterItemListeners.clear();
            onAdapterItemListeners = null;
        }

        if(mOnKeyListener != null){
            mOnKeyListener.release();
            mOnKeyListener = null;
        }

        if(mOnFocusChangeListener != null){
            mOnFocusChangeListener.release();
            mOnFocusChangeListener = null;
        }

        if(mOnClickListener != null){
            mOnClickListener.release();
            mOnClickListener = null;
        }

        if(mOnLongClickListener != null){
            mOnLongClickListener.release();
            mOnLongClickListener = null;
        }
    }

    /**
     * Neither path updates selIndex; callers that need it changed use setSelIndex.
     */
    public void setSelection(int position){
        MVHolder viewHolder = getViewHolder(position);
        if(viewHolder == null){
            //先滑动到玩家选中节目，随后，再获取焦点
            if(recyclerView == null) return;
            recyclerView.scrollToPosition(position);
            recyclerView.post(() -> focusItemAt(this, position));
        }else{
            //仍获取焦点，使其变为选中状态
            viewHolder.handleFocus(true);
        }
    }

    public int getSelIndex(){
        // Turns the -1 "no selection" value into 0, so callers always get a usable index.
        return Math.max(selIndex, 0);
    }

    public void setSelIndex(int selIndex){
        this.selIndex = selIndex;
    }
}
