package com.models.skygo.utils;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * The poster grid of the favourites and history page: five posters a row, as many as the grid
 * adapter's column count (app.ui.MovieAdapter.columns), so that a page of ten fills two rows.
 */
public class MGridLayoutManager extends GridLayoutManager {

    public MGridLayoutManager(Context context) {
        super(context, 5);
    }
}
