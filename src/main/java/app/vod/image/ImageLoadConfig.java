package app.vod.image;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide options shared by the VOD poster lists. Posters are cached on disk, both as fetched and
 * as sized for the view, so paging back and forth does not fetch them again.
 */
public final class ImageLoadConfig {
    public static final RequestOptions defaultOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);

    private ImageLoadConfig() {
    }
}
