// Stand-in for SuperTextView (com.github.chenBingX:SuperTextView), a library that no registry
// here serves. It holds only what our code uses: a TextView that layouts can inflate.
package com.coorchice.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class SuperTextView extends TextView {
    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
