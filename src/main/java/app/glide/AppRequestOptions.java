/*
 * An options subclass whose overrides delegate to o2.g_2 and cast the result back to
 * AppRequestOptions, so chained option calls stay typed as this class. AppRequestManager.h uses
 * applyOptions to turn options of any other type into an instance of this class.
 */
package app.glide;

import android.graphics.drawable.Drawable;

import w1.f_2;

public final class AppRequestOptions extends o2.g_2 {
    public AppRequestOptions() {
        super();
    }

    @Override
    public final o2.a_2 C(w1.l_2 diskCacheStrategy) {
        // Takes the same path as AppRequestBuilder.C: it calls B with true as its second argument
        // instead of calling super.C.
        return (AppRequestOptions) B(diskCacheStrategy, true);
    }

    @Override
    public final o2.a_2 d() {
        return (AppRequestOptions) super.d();
    }

    @Override
    public final o2.a_2 e_5() {
        // Unlike AppRequestBuilder.e_5, which goes through clone, this calls super.e_5 directly.
        return (AppRequestOptions) super.e_5();
    }

    @Override
    public final Object clone() {
        // clone reuses super.e_5 rather than super.clone, so clone and e_5 produce copies the same
        // way.
        return (AppRequestOptions) super.e_5();
    }

    @Override
    public final o2.a_2 b() {
        return (AppRequestOptions) super.b();
    }

    // applies the given options and returns the result typed as AppRequestOptions
    public final AppRequestOptions applyOptions(o2.a_2<?> options) {
        // Makes the same super.a call as a; only the declared return type differs, which lets
        // AppRequestManager.h pass the result on without a cast.
        return (AppRequestOptions) super.a(options);
    }

    @Override
    public final o2.a_2 a(o2.a_2 options) {
        return (AppRequestOptions) super.a(options);
    }

    @Override
    public final o2.a_2 D() {
        return (AppRequestOptions)super.D();
    }

    @Override
    public final o2.a_2 f(Class clazz) {
        return (AppRequestOptions) super.f(clazz);
    }

    @Override
    public final o2.a_2 g(y1.l_2 diskCacheStrategy) {
        return (AppRequestOptions) super.g(diskCacheStrategy);
    }

    @Override
    public final o2.a_2 h(f2.l_2 downsampleStrategy) {
        return (AppRequestOptions) super.h(downsampleStrategy);
    }

    @Override
    public final o2.a_2 i(int placeHolderId) {
        return (AppRequestOptions) super.i(placeHolderId);
    }

    @Override
    public final o2.a_2 j(Drawable placeholder) {
        return (AppRequestOptions) super.j(placeholder);
    }

    @Override
    public final o2.a_2 m() {
        // Sets the inherited flag v on this instance and returns it without running super.m, as
        // AppRequestBuilder.m does.
        v = true;
        return this;
    }

    @Override
    public final o2.a_2 n() {
        return (AppRequestOptions) super.n();
    }

    @Override
    public final o2.a_2 o() {
        return (AppRequestOptions) super.o();
    }

    @Override
    public final o2.a_2 p() {
        return (AppRequestOptions) super.p();
    }

    @Override
    public final o2.a_2 r(int width, int height) {
        return (AppRequestOptions) super.r(width, height);
    }

    @Override
    public final o2.a_2 s(int resId) {
        return (AppRequestOptions) super.s(resId);
    }

    @Override
    public final o2.a_2 t(Drawable drawable) {
        return (AppRequestOptions) super.t(drawable);
    }

    @Override
    public final o2.a_2 u() {
        return (AppRequestOptions) super.u();
    }

    @Override
    public final o2.a_2 w(w1.g_2 option, Object value) {
        return (AppRequestOptions) super.w(option, value);
    }

    @Override
    public final o2.a_2 x(f_2 key) {
        return (AppRequestOptions) super.x(key);
    }

    @Override
    public final o2.a_2 y() {
        return (AppRequestOptions) super.y();
    }
}
