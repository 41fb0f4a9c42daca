package com.views;

import android.app.Activity;
import android.content.Context;

import acterbase.BaseActer;

import com.android.skytv.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * The app's image loading setup, made once by the home screen: the application context, the host
 * activity and its licence client, and the request options every poster load uses (cached on disk,
 * placeholder while loading and on error). setPaused holds back or resumes all image requests,
 * e.g. while a player screen is in front.
 */
public final class MGlideModule {
    public static Context appContext;
    public static Activity hostActivity;
    public static BaseActer hostActer;
    public static RequestOptions requestOptions;

    private MGlideModule() {
    }

    public static void init(Activity activity, BaseActer acter) {
        appContext = activity.getApplicationContext();
        hostActivity = activity;
        hostActer = acter;
        requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.home_def_ad)
                .error(R.drawable.home_def_ad);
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
}
