package com.vallarex.live;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one row of the live kind and channel lists, kept as the row's tag: the marker
 * shown on the playing row and the name text.
 */
public class ViewHolder {
    public ImageView firstImgV;
    public TextView firstTextV;
}
