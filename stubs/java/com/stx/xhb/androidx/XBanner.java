/*
 * Stand-in for com.stx.xhb.androidx.XBanner of XBanner (xiaohaibin's XBanner for androidx), which
 * no registry here serves. Only the members this app calls: a frame that shows one page of its
 * data at a time in an ImageView (a drawable resource id directly, a URL through Glide) and, while
 * auto play runs, moves to the next page every AUTO_PLAY_INTERVAL ms, wrapping after the last.
 */
package com.stx.xhb.androidx;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.stx.xhb.androidx.entity.BaseBannerInfo;

import java.util.ArrayList;
import java.util.List;

public class XBanner extends FrameLayout {
    public static final long AUTO_PLAY_INTERVAL = 5000L;

    private final ImageView imageView;
    private final List<BaseBannerInfo> pages = new ArrayList<>();
    private XBannerAdapter adapter;
    private int current;
    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            if (!pages.isEmpty()) {
                showPage((current + 1) % pages.size());
            }
            postDelayed(this, AUTO_PLAY_INTERVAL);
        }
    };

    public XBanner(Context context) {
        this(context, null);
    }

    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBannerAdapter(XBannerAdapter adapter) {
        this.adapter = adapter;
    }

    /** Replaces the pages and shows the first one. */
    public void setBannerData(List<? extends BaseBannerInfo> data) {
        pages.clear();
        if (data != null) {
            pages.addAll(data);
        }
        showPage(0);
    }

    public void startAutoPlay() {
        stopAutoPlay();
        postDelayed(nextPage, AUTO_PLAY_INTERVAL);
    }

    public void stopAutoPlay() {
        removeCallbacks(nextPage);
    }

    private void showPage(int index) {
        current = index;
        if (pages.isEmpty()) {
            imageView.setImageDrawable(null);
            return;
        }
        Object model = pages.get(index).getXBannerUrl();
        if (model instanceof Integer) {
            imageView.setImageResource((Integer) model);
        } else {
            Glide.with(this).load(model).into(imageView);
        }
    }

    /** The app's banner adapter type. */
    public interface XBannerAdapter {
    }
}
