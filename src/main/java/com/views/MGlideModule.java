package com.views;

import android.app.Activity;
import android.content.Context;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import app.base.LinkManager;

/**
 * The app's image loading setup, made by the screen that shows posters: the application context,
 * the host activity and its manager, and the request options poster loads use. setNeedCache
 * switches the disk cache of those options on or off.
 */
public final class MGlideModule {
    public static Context appContext;
    public static Activity hostActivity;
    public static LinkManager hostActer;
    public static RequestOptions requestOptions;

    private MGlideModule() {
    }

    public static void register(Activity activity, LinkManager acter) {
        appContext = activity.getApplicationContext();
        hostActivity = activity;
        hostActer = acter;
        requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    public static void setNeedCache(boolean needCache) {
        if (requestOptions != null) {
            requestOptions = requestOptions.diskCacheStrategy(needCache ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE);
        }
    }
}
