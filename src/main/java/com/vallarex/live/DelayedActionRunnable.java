/*
 * Holds a target object, a position and a kind code, and when run casts the target according to
 * the kind and moves selection or focus to that position in the matching list, grid or fragment.
 * The kind fixes the target's type, so each kind must be paired with the right object or the cast
 * throws ClassCastException. Any kind outside 0 to 6 is treated as a SubAdapter.
 */
package com.vallarex.live;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.widget.subtitle.widget.adapters.SubAdapter;

import app.ui.MovieAdapter2;

import app.movies.MovieGridAdapter;

import app.vod.ui.MovieListAdapter;

import app.dalretix.VodDetailFragment;

import app.dalretix.VodMainFragment;

import playbackui.PlaybackFragment;

import app.utils.ViewUtils;


public final class DelayedActionRunnable implements Runnable {
    public final Object target;
    /**
     * Picks the branch and the cast in run(); 0 to 6 are handled explicitly and every other value
     * reaches the default branch.
     */
    public final int kind;
    public final int position;

    public DelayedActionRunnable(Object target, int position, int kind) {
        this.kind = kind;
        this.target = target;
        this.position = position;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                RecomAdapter.focusItemAt((RecomAdapter) target, position);
                break;
            case 1: {
                PlaybackFragment fragment = (PlaybackFragment) target;
                // Java's % keeps the sign of the left operand, so a negative play position gives a
                // negative remainder that is clamped to 0; for example 85 gives 5 and -3 gives 0.
                int playPos = fragment.player.getPlayPos() % 40;
                fragment.listView.setSelection(playPos < 0 ? 0 : playPos);
                fragment.listView.updateSelection();
                // Focus goes to the stored position, which can differ from the selection derived
                // from the play position above.
                fragment.listView.requestItemFocus(position);
                break;
            }
            case 2: {
                MovieAdapter2 adapter = (MovieAdapter2) target;
                MovieAdapter2.ItemHolder holder = (MovieAdapter2.ItemHolder) adapter.recyclerView.H(position);
                // With no holder for the position nothing changes, so selIndex only moves when a
                // view was actually given focus.
                if (holder != null) {
                    adapter.selIndex = position;
                    ViewUtils.changeViewFocus(holder.itemView, true, true);
                    holder.updateState(adapter, true);
                }
                break;
            }
            case 3: {
                MovieListAdapter adapter = (MovieListAdapter) target;
                MovieListAdapter.ItemHolder holder = (MovieListAdapter.ItemHolder) adapter.recyclerView.H(position);
                if (holder != null) {
                    adapter.selIndex = position;
                    ViewUtils.changeViewFocus(holder.itemView, true, true);
                    holder.updateState(adapter, true);
                }
                break;
            }
            case 4: {
                int playPos = ((VodDetailFragment) target).player.getPlayPos() % 40;
                throw null;
            }
            case 5: {
                VodMainFragment.DataHandler handler = (VodMainFragment.DataHandler) target;
                // The grid selection is set before the holder lookup, so it changes even if no
                // holder is found and focus is not requested.
                handler.fragment.gridView.setSelectedPosition(position);
                RecyclerView.ViewHolder holder = handler.fragment.gridView.H(position);
                if (holder != null) {
                    holder.itemView.requestFocus();
                }
                break;
            }
            case 6: {
                MovieGridAdapter adapter = (MovieGridAdapter) target;
                // Selection is skipped when the adapter is empty or the parent blocks focus to its
                // descendants.
                if (adapter.itemCount > 0 && adapter.parentView.getDescendantFocusability() != ViewGroup.FOCUS_BLOCK_DESCENDANTS) {
                    adapter.setSelection(position);
                }
                break;
            }
            default:
                SubAdapter.focusItemAt((SubAdapter) target, position);
        }
    }
}
