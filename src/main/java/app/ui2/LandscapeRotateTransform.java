/*
 * Glide bitmap transformation that rotates landscape images (wider than tall) by degrees, 90 by
 * default. Portrait and square images pass through unchanged. The disk cache key combines the
 * class name with the angle, so results for different rotations are cached apart.
 */
package app.ui2;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.rendara.utils.MLog;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public final class LandscapeRotateTransform extends BitmapTransformation {
    public LandscapeRotateTransform() {
    }

    @Override
    protected final Bitmap transform(BitmapPool pool, Bitmap bitmap, int outWidth, int outHeight) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        MLog.d("f0", String.format("toTransform bitmap %dx%d",
                bitmapWidth, bitmapHeight));
        // A square image, such as 500x500, fails this test and is returned as is.
        if(bitmapWidth > bitmapHeight){
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            // A 90-degree rotation swaps the dimensions, so 1920x1080 becomes 1080x1920. The
            // filter flag smooths the result.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
        }
        return bitmap;
    }

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update((getClass().getName() + degrees).getBytes(CHARSET));
    }

    /**
     * Changing this value also changes the cache key built in updateDiskCacheKey.
     */
    public float degrees = 90f;
}
