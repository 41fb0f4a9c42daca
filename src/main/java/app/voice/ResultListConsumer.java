package app.voice;

import java.util.List;

import io.reactivex.functions.Consumer;

/**
 * Applies a loaded result on the main thread. A refresh replaces the list; otherwise the items are
 * appended after the current last item.
 */
public final class ResultListConsumer implements Consumer {
    public final boolean refresh;
    public final VoiceResultFragment fragment;

    public ResultListConsumer(VoiceResultFragment voiceResultFragment, boolean refresh) {
        this.fragment = voiceResultFragment;
        this.refresh = refresh;
    }

    @Override
    public final void accept(Object obj) {
        VoiceResultFragment voiceResultFragment = this.fragment;
        boolean refresh = this.refresh;
        List list = (List) obj;
        if (refresh) {
            voiceResultFragment.adapter.clear();
            voiceResultFragment.adapter.addAll(0, list);
            // Reattaches the adapter that loadMovies detached at the start of a refresh.
            voiceResultFragment.gridView.setAdapter(voiceResultFragment.presenter);
        } else {
            androidx.leanback.widget.ArrayObjectAdapter objectAdapter = voiceResultFragment.adapter;
            objectAdapter.addAll(objectAdapter.size(), list);
            // A failed next page arrives as an empty list (ErrorMapper). The page number goes back,
            // so the next press asks for that page again.
            if (list.isEmpty()) {
                voiceResultFragment.pageRequest.page--;
            }
        }
        int yearIndex = voiceResultFragment.pageRequest.loadedCount;
        // Ceiling of loadedCount / 5, the number of five-column rows. For example, 12 gives 3.
        // ItemListener compares this with the focused row.
        voiceResultFragment.currentPage.set(yearIndex / 5);
        if (yearIndex % 5 != 0) {
            voiceResultFragment.currentPage.addAndGet(1);
        }
        if (list.size() > 0 && refresh) {
            // The first item is focused only after a refresh that returned items. It is posted so
            // it runs after this adapter change.
            voiceResultFragment.gridView.post(new FocusRunnable(voiceResultFragment, 1));
        }
        voiceResultFragment.hideLoading();
        // Clears the finished subscriber, so ItemListener no longer sees a load in progress.
        voiceResultFragment.cancelPendingLoad();
    }
}
