/*
 * Creates AppRequestBuilder objects for every request and converts any options passed to h into
 * AppRequestOptions, so both builders and the options handed to the superclass keep the app's
 * subclasses.
 */
package app.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public final class AppRequestManager extends com.bumptech.glide.n_2 {

    public AppRequestManager(com.bumptech.glide.c_2 glide, l2.h_2 lifecycle, l2.m_2 treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public final com.bumptech.glide.m_2 a(Class resourceClass) {
        return new AppRequestBuilder<>(this.c, this, resourceClass, this.d);
    }

    @Override
    public final com.bumptech.glide.m_2 b() {
        // A Bitmap request has the static options n_2.m applied through F_2 before it is returned.
        return (AppRequestBuilder)a(Bitmap.class).F_2(com.bumptech.glide.n_2.m);
    }

    @Override
    public final com.bumptech.glide.m_2 c() {
        return (AppRequestBuilder)a(Drawable.class);
    }

    @Override
    public final com.bumptech.glide.m_2 e(String string) {
        return (AppRequestBuilder)super.e(string);
    }

    @Override
    public final void h(o2.g_2 requestOptions) {
        // In both branches super.h receives an AppRequestOptions; any other option type is first
        // merged onto a fresh instance through applyOptions.
        if ((requestOptions instanceof AppRequestOptions)) {
            super.h(requestOptions);
        } else {
            AppRequestOptions appRequestOptions = new AppRequestOptions();
            super.h(appRequestOptions.applyOptions(requestOptions));
        }
    }
}
