package com.models.vod.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * Progress bar of the episode details page's player controls (app.dalretix.VodDetailFragment).
 */
public class UiSeeKBar extends AppCompatSeekBar {
    public UiSeeKBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
