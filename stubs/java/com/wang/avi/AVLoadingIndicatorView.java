// Stand-in for AVLoadingIndicatorView (com.wang.avi:library), a library that no registry here
// serves. It holds only what our code uses: a view that layouts can inflate.
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {
    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
