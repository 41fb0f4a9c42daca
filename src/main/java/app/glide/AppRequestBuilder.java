/*
 * Extends a class from the com.bumptech.glide package so that option calls on a request return
 * this subclass. Nearly every override delegates to a superclass method and casts the result to
 * AppRequestBuilder, so call chains keep the app type. AppRequestManager.a creates the instances.
 * Several overrides route to a superclass method with a different name than their own, which
 * matters when changing either side.
 */
package app.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;

import o2.f_2;

public final class AppRequestBuilder<TranscodeType> extends com.bumptech.glide.m_2 {

    @Override
    public final o2.a_2 C(w1.l_2 diskCacheStrategy) {
        // Calls B with true as its second argument instead of calling super.C; the cast succeeds
        // only if B returns an instance of this class.
        return (AppRequestBuilder<TranscodeType>) B(diskCacheStrategy, true);
    }

    @Override
    public final o2.a_2 D() {
        return (AppRequestBuilder<TranscodeType>) super.D();
    }

    @Override
    public final o2.a_2 d() {
        return (AppRequestBuilder<TranscodeType>) super.d();
    }

    @Override
    public final o2.a_2 e_5() {
        // Goes through this class's own clone override, so the copy comes back already typed as
        // AppRequestBuilder.
        return clone();
    }

    @Override
    public final com.bumptech.glide.m_2 E(f_2 requestListener) {
        return (AppRequestBuilder<TranscodeType>) super.E(requestListener);
    }

    @Override
    public final com.bumptech.glide.m_2 L(Object model) {
        // L and M both forward to super.N, so an Object model and a String take the same
        // superclass path.
        return (AppRequestBuilder<TranscodeType>) super.N(model);
    }

    @Override
    public final com.bumptech.glide.m_2 M(String url) {
        return (AppRequestBuilder<TranscodeType>) super.N(url);
    }

    @Override
    public final AppRequestBuilder<TranscodeType> clone() {
        return (AppRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public final o2.a_2 a(o2.a_2 options) {
        // Forwards to super.F_2 rather than super.a, so a and F_2 merge options through the same
        // superclass code.
        return (AppRequestBuilder<TranscodeType>) super.F_2(options);
    }

    @Override
    public final com.bumptech.glide.m_2 F_2(o2.a_2 arg1) {
        return (AppRequestBuilder<TranscodeType>) super.F_2(arg1);
    }

    @Override
    public final o2.a_2 f(Class clazz) {
        return (AppRequestBuilder<TranscodeType>) super.f(clazz);
    }

    @Override
    public final o2.a_2 g(y1.l_2 diskCacheStrategy) {
        return (AppRequestBuilder<TranscodeType>) super.g(diskCacheStrategy);
    }

    @Override
    public final o2.a_2 h(f2.l_2 downsampleStrategy) {
        return (AppRequestBuilder<TranscodeType>) super.h(downsampleStrategy);
    }

    @Override
    public final o2.a_2 i(int placeholderId) {
        return (AppRequestBuilder<TranscodeType>) super.i(placeholderId);
    }

    @Override
    public final o2.a_2 j(Drawable placeholder) {
        return (AppRequestBuilder<TranscodeType>) super.j(placeholder);
    }

    @Override
    public final o2.a_2 m() {
        // Sets the inherited flag v on this builder and returns it without calling super.m, so no
        // copy is made.
        v = true;
        return this;
    }

    @Override
    public final o2.a_2 n() {
        return (AppRequestBuilder<TranscodeType>) super.n();
    }

    @Override
    public final o2.a_2 o() {
        return (AppRequestBuilder<TranscodeType>) super.o();
    }

    @Override
    public final o2.a_2 p() {
        return (AppRequestBuilder<TranscodeType>) super.p();
    }

    @Override
    public final o2.a_2 r(int width, int height) {
        return (AppRequestBuilder<TranscodeType>) super.r(width, height);
    }

    @Override
    public final o2.a_2 s(int imageResourceId) {
        return (AppRequestBuilder<TranscodeType>) super.s(imageResourceId);
    }

    @Override
    public final o2.a_2 t(Drawable drawable) {
        return (AppRequestBuilder<TranscodeType>) super.t(drawable);
    }

    @Override
    public final o2.a_2 u() {
        return (AppRequestBuilder<TranscodeType>) super.u();
    }

    @Override
    public final o2.a_2 w(w1.g_2 option, Object arg2) {
        return (AppRequestBuilder<TranscodeType>) super.w(option, arg2);
    }

    @Override
    public final o2.a_2 x(w1.f_2 signature) {
        return (AppRequestBuilder<TranscodeType>) super.x(signature);
    }

    @Override
    public final o2.a_2 y() {
        return (AppRequestBuilder<TranscodeType>) super.y();
    }

    public AppRequestBuilder(com.bumptech.glide.c_2 glide, com.bumptech.glide.n_2 requestManager, Class transcodeClass, Context context) {
        // All four arguments go to the superclass unchanged; AppRequestManager.a passes its fields
        // c and d, with itself as the manager.
        super(glide, requestManager, transcodeClass, context);
    }
}
