/*
 * Shows a full-width filter window with four horizontal rows (category, area, language and year),
 * whose picks are kept in selectedLabels slots 0 to 3. A pick stores the label, derives selectedId
 * from the category row, writes the four labels joined by a pipe into filterKind.name, sends
 * message 5 to the handler and dismisses. Up and Down keys move focus between neighbouring rows
 * through setupFocusChain, which blocks the current row and posts a ScrollToSelectedTask for the
 * next one. Building the popup also replaces any filter load pending on the shared VodLoader with
 * a new FilterTask.
 */
package app.ui2;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.listeners.AdapterItemListener;
import app.ui.FilterAdapter;
import app.ui.FilterScrollTask;
import app.ui.YearAdapter;
import app.ui.YearScrollTask;
import app.utils.ViewUtils;
import com.android.skytv.R;
import com.rendara.utils.Utils;
import com.models.skygo.datas.GoVODKind;
import cyroto.VodLoader;

import java.util.Arrays;
import java.util.concurrent.Future;

public final class VodFilterPopup {
    public PopupWindow popup;
    public String allLabel;
    /**
     * One label per row, indexed 0 category, 1 area, 2 language, 3 year; all four start as the
     * localized all label.
     */
    public String[] selectedLabels;

    /**
     * Derived only from the category row, whichever row was clicked: the category kind's id as a
     * string, or "0" for the first entry or no kind.
     */
    public String selectedId;
    /**
     * A synthetic kind with -4 as both ids; its name is replaced by the joined labels on each
     * change.
     */
    public GoVODKind filterKind;

    public LinearLayout categoryRoot;
    public RecyclerView categoryList;
    public FilterAdapter categoryAdapter;
    public LinearLayout areaRoot;
    public RecyclerView areaList;
    public FilterAdapter areaAdapter;
    public LinearLayout langRoot;
    public RecyclerView langList;
    public FilterAdapter langAdapter;
    public LinearLayout yearRoot;
    public RecyclerView yearList;
    public YearAdapter yearAdapter;

    public Handler handler;
    /**
     * A single decoration instance shared by all four lists.
     */
    public FilterItemDecoration filterDecoration;

    public VodFilterPopup(Fragment fragment, Handler handler) {
        int width, height;

        allLabel = fragment.getString(R.string.all);
        selectedLabels = new String[4];
        Arrays.fill(selectedLabels, allLabel);

        filterKind = new GoVODKind();
        filterKind.parentId = -4;
        filterKind.id = -4;
        filterKind.name = fragment.getString(R.string.filter);

        Context context = fragment.getContext();
        filterDecoration = new FilterItemDecoration(context);

        this.handler = handler;

        View rootView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.vod_filter_window, null);
        TextView kindHeadLabel = rootView.findViewById(R.id.vod_filter_category_head_v);
        TextView areaHeadLabel = rootView.findViewById(R.id.vod_filter_area_head_v);
        TextView langHeadLabel = rootView.findViewById(R.id.vod_filter_lang_head_v);
        TextView yearHeadLabel = rootView.findViewById(R.id.vod_filter_year_head_v);
        kindHeadLabel.setText(fragment.getString(R.string.kind_head));
        areaHeadLabel.setText(fragment.getString(R.string.area_head));
        langHeadLabel.setText(fragment.getString(R.string.lang_head));
        yearHeadLabel.setText(fragment.getString(R.string.year_head));

        // First used as the item width passed to each adapter, then reused below for the window
        // width.
        width  = (int) fragment.getResources().getDimension(R.dimen.filter_category_item_width);

        categoryRoot = rootView.findViewById(R.id.vod_filter_category_root_v);
        categoryList = rootView.findViewById(R.id.vod_filter_category_rv);
        categoryList.addItemDecoration(filterDecoration);
        categoryList.setLayoutManager(new LinearLayoutManager(fragment.getActivity(), RecyclerView.HORIZONTAL, false));
        categoryList.setAdapter(categoryAdapter = new FilterAdapter(width));

        areaRoot = rootView.findViewById(R.id.vod_filter_area_root_v);
        areaList = rootView.findViewById(R.id.vod_filter_area_rv);
        areaList.addItemDecoration(filterDecoration);
        areaList.setLayoutManager(new LinearLayoutManager(fragment.getActivity(), RecyclerView.HORIZONTAL, false));
        areaList.setAdapter(areaAdapter = new FilterAdapter(width));

        langRoot = rootView.findViewById(R.id.vod_filter_lang_root_v);
        langList = rootView.findViewById(R.id.vod_filter_lang_rv);
        langList.addItemDecoration(filterDecoration);
        langList.setLayoutManager(new LinearLayoutManager(fragment.getActivity(), RecyclerView.HORIZONTAL, false));
        langList.setAdapter(langAdapter = new FilterAdapter(width));

        yearRoot = rootView.findViewById(R.id.vod_filter_year_root_v);
        yearList = rootView.findViewById(R.id.vod_filter_year_rv);
        yearList.addItemDecoration(filterDecoration);
        yearList.setLayoutManager(new LinearLayoutManager(fragment.getActivity(), RecyclerView.HORIZONTAL, false));
        yearList.setAdapter(yearAdapter = new YearAdapter(width));

        width  = ViewGroup.LayoutParams.MATCH_PARENT;
        height = (int) fragment.getResources().getDimension(R.dimen.filter_category_window_height);
        popup = new PopupWindow(rootView, width, height);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setFocusable(true);
        popup.setTouchable(true);

        categoryAdapter.addRvItemListener(new CategoryListener(this));
        areaAdapter.addRvItemListener(new AreaListener(this));
        langAdapter.addRvItemListener(new LangListener(this));
        yearAdapter.addRvItemListener(new YearListener(this));

        VodLoader loader = VodLoader.getInstance();
        Context loaderContext = fragment.getContext();
        // Cancel a pending filter load before starting a new one.
        if (loader.filterTask != null) {
            loader.filterTask.cancel();
            loader.filterTask = null;
        }
        Future future = loader.filterFuture;
        if (future != null) {
            // cancel(true) also asks for the worker thread to be interrupted if the load is
            // already running.
            future.cancel(true);
            loader.filterFuture = null;
        }
        // The new task and its Future are kept on the shared loader, so the next popup built can
        // cancel both. The task receives this popup's handler.
        loader.filterFuture = loader.submit(loader.filterTask = new VodLoader.FilterTask(loaderContext, this.handler));
    }

    public final void dismiss() {
        popup.dismiss();
    }

    /**
     * Example: labels A, B, C and D become the name A|B|C|D before the handler is notified.
     */
    public final void notifyFilterChanged() {
        String str = String.format("%s|%s|%s|%s",
                selectedLabels[0],
                selectedLabels[1],
                selectedLabels[2],
                selectedLabels[3]);

        filterKind.name = str;
        Utils.sendMsg(handler, 5);
    }

    /**
     * Shared pick path for the three FilterAdapter rows; type is the selectedLabels slot. The old
     * holder is unmarked, and for a non-negative position the result of H(position) is marked when
     * it is not null.
     */
    public static void selectFilterItem(VodFilterPopup popup, FilterAdapter adapter, int type, int position) {
        int id;
        GoVODKind kind;

        if (adapter.selectedHolder != null)
            adapter.selectedHolder.setSelectedState(adapter, false);
        // The index is stored even when no holder comes back, so a later ScrollToSelectedTask can
        // still scroll to it.
        adapter.selectedIndex = position;
        if (position >= 0)
            adapter.selectedHolder = (FilterAdapter.FilterViewHolder) adapter.recyclerView.H(position);
        if (adapter.selectedHolder != null)
            adapter.selectedHolder.setSelectedState(adapter, true);

        kind = adapter.getKind(position);
        popup.selectedLabels[type] = kind.name;

        // Example: category index 3 holding a kind with id 12 gives "12", and index 0 gives "0",
        // no matter which row was just clicked.
        kind = popup.categoryAdapter.getKind(popup.categoryAdapter.selectedIndex);
        if (kind == null || popup.categoryAdapter.selectedIndex == 0)
            id = 0;
        else
            id = kind.id;

        popup.selectedId = String.valueOf(id);
        popup.notifyFilterChanged();

        // Every pick closes the window; the click handlers then run setupFocusChain on the already
        // dismissed row.
        popup.dismiss();
    }

    /**
     * The current row loses focusability and blocks its descendants at once. The next row's root
     * becomes focusable and a ScrollToSelectedTask is posted on it, so unblocking happens after
     * the current key event. Passing null for the next row, as the click handlers do, only
     * disables the current row. Pass one adapter, since the task checks filterAdapter first and
     * ignores yearAdapter when it is set.
     */
    public final void setupFocusChain(LinearLayout curRoot, RecyclerView curList, LinearLayout nextRoot,
                                    RecyclerView nextList, FilterAdapter nextFilterAdapter,
                                    YearAdapter nextYearAdapter) {
        if (curRoot != null && curList != null) {
            ViewUtils.setFocusable(curRoot, false, false);
            ViewUtils.setFocusable(curList, false, false);
            curRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }

        if (nextRoot != null && nextList != null) {
            ViewUtils.setFocusable(nextRoot, true, false);
            ScrollToSelectedTask task = new ScrollToSelectedTask(nextRoot, nextFilterAdapter, nextYearAdapter);
            nextRoot.post(task);
        }
    }

    /**
     * Re-enables the next row's descendants, then targets that row's selected item.
     */
    public static final class ScrollToSelectedTask implements Runnable {
        private final LinearLayout nextRoot;
        private final FilterAdapter filterAdapter;
        private final YearAdapter   yearAdapter;

        public ScrollToSelectedTask(LinearLayout nextRoot, FilterAdapter filterAdapter,
                                    YearAdapter yearAdapter) {
            this.nextRoot = nextRoot;
            this.filterAdapter = filterAdapter;
            this.yearAdapter = yearAdapter;
        }

        @Override
        public final void run() {
            nextRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

            if (filterAdapter != null) {
                final int index = filterAdapter.selectedIndex;
                // An index outside 0 to datasCount - 1, such as -1 for no pick, leaves the row
                // unblocked but targets nothing. When H returns no holder, l0 is called with the
                // index and a FilterScrollTask for the same index is posted to run afterwards.
                if (index >= 0 && index < filterAdapter.datasCount) {
                    filterAdapter.selectedHolder = (FilterAdapter.FilterViewHolder) filterAdapter.recyclerView.H(index);
                    if (filterAdapter.selectedHolder == null) {
                        filterAdapter.recyclerView.l0(index);
                        filterAdapter.recyclerView.post(new FilterScrollTask(filterAdapter, index));
                    } else {
                        ViewUtils.setFocusable(filterAdapter.selectedHolder.itemView, true, true);
                    }
                }
            } else if (yearAdapter != null) {
                // Same steps for the year row, using YearScrollTask.
                final int index = yearAdapter.selectedIndex;
                if (index >= 0 && index < yearAdapter.datasCount) {
                    yearAdapter.selectedHolder = (YearAdapter.YearViewHolder) yearAdapter.recyclerView.H(index);
                    if (yearAdapter.selectedHolder == null) {
                        yearAdapter.recyclerView.l0(index);
                        yearAdapter.recyclerView.post(new YearScrollTask(yearAdapter, index));
                    } else {
                        ViewUtils.setFocusable(yearAdapter.selectedHolder.itemView, true, true);
                    }
                }
            }
        }
    }

    /**
     * Category row, slot 0; as the top row it handles only Down, which goes to area.
     */
    public static final class CategoryListener implements AdapterItemListener {
        public VodFilterPopup owner;

        public CategoryListener(VodFilterPopup owner) {
            this.owner = owner;
        }

        @Override
        public final void onItemClick(View view, int position) {
            if (owner == null) return;
            VodFilterPopup.selectFilterItem(owner, owner.categoryAdapter, 0, position);
            // After the pick, the row is disabled with no next row, since the window is already
            // dismissed.
            owner.setupFocusChain(owner.categoryRoot, owner.categoryList, null, null, null, null);
        }

        @Override
        public final void onItemSelected(View view, int position) { }

        @Override
        public final void onItemKey(View view, int position, KeyEvent event, int keyCode) {
            if (owner == null) return;
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    owner.setupFocusChain(owner.categoryRoot, owner.categoryList, owner.areaRoot,
                                            owner.areaList, owner.areaAdapter, null);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Area row, slot 1: Up returns to category and Down goes to language.
     */
    public static final class AreaListener implements AdapterItemListener {
        public VodFilterPopup owner;

        public AreaListener(VodFilterPopup owner) {
            this.owner = owner;
        }

        @Override
        public final void onItemClick(View view, int position) {
            if (owner == null) return;
            VodFilterPopup.selectFilterItem(owner, owner.areaAdapter, 1, position);
            owner.setupFocusChain(owner.areaRoot, owner.areaList, null, null, null, null);
        }

        @Override
        public final void onItemSelected(View view, int position) { }

        @Override
        public final void onItemKey(View view, int position, KeyEvent event, int keyCode) {
            if (owner == null) return;
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    owner.setupFocusChain(owner.areaRoot, owner.areaList, owner.categoryRoot,
                                            owner.categoryList, owner.categoryAdapter, null);
                    break;

                case KeyEvent.KEYCODE_DPAD_DOWN:
                    owner.setupFocusChain(owner.areaRoot, owner.areaList, owner.langRoot,
                            owner.langList, owner.langAdapter, null);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Language row, slot 2: Up goes to area; Down goes to year, whose YearAdapter fills the last
     * argument instead of the FilterAdapter slot.
     */
    public static final class LangListener implements AdapterItemListener {
        public VodFilterPopup owner;

        public LangListener(VodFilterPopup owner) {
            this.owner = owner;
        }

        @Override
        public final void onItemClick(View view, int position) {
            if (owner == null) return;
            VodFilterPopup.selectFilterItem(owner, owner.langAdapter, 2, position);
            owner.setupFocusChain(owner.langRoot, owner.langList, null, null, null, null);
        }

        @Override
        public final void onItemSelected(View view, int position) { }

        @Override
        public final void onItemKey(View view, int position, KeyEvent event, int keyCode) {
            if (owner == null) return;
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    owner.setupFocusChain(owner.langRoot, owner.langList, owner.areaRoot,
                                            owner.areaList, owner.areaAdapter, null);
                    break;

                case KeyEvent.KEYCODE_DPAD_DOWN:
                    owner.setupFocusChain(owner.langRoot, owner.langList, owner.yearRoot,
                                            owner.yearList, null,
                                            owner.yearAdapter);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Year row, slot 3; as the bottom row it handles only Up.
     */
    public static final class YearListener implements AdapterItemListener {
        public VodFilterPopup owner;

        public YearListener(VodFilterPopup owner) {
            this.owner = owner;
        }

        @Override
        public final void onItemClick(View view, int position) {
            if (owner == null) return;
            // Same marking steps as selectFilterItem, applied to the year adapter.
            YearAdapter adapter = owner.yearAdapter;
            if (adapter.selectedHolder != null)
                adapter.selectedHolder.setSelectedState(adapter, false);
            adapter.selectedIndex = position;
            if (position >= 0)
                adapter.selectedHolder = (YearAdapter.YearViewHolder) adapter.recyclerView.H(position);
            if (adapter.selectedHolder != null)
                adapter.selectedHolder.setSelectedState(adapter, true);

            // The label comes from the holder's visible text, not from a kind. If no holder was
            // found, the labels and selectedId stay as they were and no message is sent, but the
            // window still closes.
            if (owner.yearAdapter.selectedHolder != null) {
                owner.selectedLabels[3] = owner.yearAdapter.selectedHolder.textView.getText().toString();
                GoVODKind kind = owner.categoryAdapter.getKind(owner.categoryAdapter.selectedIndex);
                int id;

                if (kind == null || owner.categoryAdapter.selectedIndex == 0)
                    id = 0;
                else
                    id = kind.id;

                owner.selectedId = String.valueOf(id);
                owner.notifyFilterChanged();
            }

            owner.dismiss();
            owner.setupFocusChain(owner.yearRoot, owner.yearList, null, null, null, null);
        }

        @Override
        public final void onItemSelected(View view, int position) { }

        @Override
        public final void onItemKey(View view, int position, KeyEvent event, int keyCode) {
            if (owner == null) return;
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    owner.setupFocusChain(owner.yearRoot, owner.yearList, owner.langRoot,
                                            owner.langList, owner.langAdapter, null);
                    break;

                default:
                    break;
            }
        }
    }
}
