package com.views;

import android.app.Activity;
import android.content.Context;

import com.android.skytv.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import app.base.LinkManager;

/**
 * The app's image loading setup, made once by the home screen (init) or by the history screen
 * (register): the application context, the host activity and its manager (the launcher's licence
 * client, the history screen's VOD loader), and the request options every poster load uses (cached
 * on disk, placeholder while loading and on error). setPaused holds back or resumes all image
 * requests, e.g. while a player screen is in front; setNeedCache switches the disk cache of the
 * options on or off.
 */
public final class MGlideModule {
    public static Context appContext;
    public static Activity hostActivity;
    public static LinkManager hostActer;
    public static RequestOptions requestOptions;

    private MGlideModule() {
    }

    public static void init(Activity activity, LinkManager acter) {
        appContext = activity.getApplicationContext();
        hostActivity = activity;
        hostActer = acter;
        requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.home_def_ad)
                .error(R.drawable.home_def_ad);
    }

    public static void register(Activity activity, LinkManager acter) {
        init(activity, acter);
    }

    public static void setPaused(boolean paused) {
        if (appContext == null) {
            return;
        }
        if (paused) {
            Glide.with(appContext).pauseRequests();
        } else {
            Glide.with(appContext).resumeRequests();
        }
    }

    public static void setNeedCache(boolean needCache) {
        if (requestOptions != null) {
            requestOptions = requestOptions.diskCacheStrategy(needCache ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE);
        }
    }
}
