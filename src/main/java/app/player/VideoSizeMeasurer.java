/*
 * Works out the size a video view should take from the parent's measure specs, the video's pixel
 * size, its sample aspect ratio, its rotation and a scaling mode. Callers set the public video
 * fields and currentAspectRatio, call doMeasure with the specs, then read measuredWidth and
 * measuredHeight. With both specs AT_MOST the result follows the scaling mode. Otherwise it
 * follows fit-to-spec rules that keep the video's ratio.
 */
package app.player;

import android.view.View;

import java.lang.ref.WeakReference;

public final class VideoSizeMeasurer {
    public int videoWidth;
    public int videoHeight;
    /**
     * Sample aspect ratio; it changes the display ratio only when both parts are above zero.
     */
    public int videoSarNum;
    public int videoSarDen;
    public int videoRotationDegree;
    public int measuredWidth;
    public int measuredHeight;
    /**
     * Scaling mode, used only when both specs are AT_MOST: 0 fits the video inside the box, 1
     * covers the box and may exceed one side, 4 and 5 fit a fixed 16:9 or 4:3 frame, 3 skips all
     * fitting, and any other value fits without growing past the video's own size.
     */
    public int currentAspectRatio = 0;

    public VideoSizeMeasurer(View view) {
        new WeakReference<>(view);
    }

    // Takes the measure specs and stores the resulting size in measuredWidth / measuredHeight.
    public final void doMeasure(int width, int height) {
        int rotation = this.videoRotationDegree;
        // At 90 or 270 degrees the two specs are swapped before any measuring.
        if (rotation == 90 || rotation == 270) {
            int swap = height;
            height = width;
            width = swap;
        }
        // Used only when the video size is still unknown: View.getDefaultSize gives the spec size
        // for AT_MOST or EXACTLY and the video size otherwise.
        int defaultWidth = View.getDefaultSize(this.videoWidth, width);
        int defaultHeight = View.getDefaultSize(this.videoHeight, height);
        // Mode 3 stores the specs as received, swapped if rotated, with no fitting.
        if (this.currentAspectRatio != 3) {
            if (this.videoWidth > 0 && this.videoHeight > 0) {
                int widthMode = View.MeasureSpec.getMode(width);
                width = View.MeasureSpec.getSize(width);
                int heightMode = View.MeasureSpec.getMode(height);
                height = View.MeasureSpec.getSize(height);
                // Integer.MIN_VALUE equals MeasureSpec.AT_MOST, so this is the case where both
                // sides are only upper limits.
                if (widthMode == Integer.MIN_VALUE && heightMode == Integer.MIN_VALUE) {
                    float specWidth = width;
                    float specHeight = height;
                    float specAspectRatio = specWidth / specHeight;
                    int aspectRatio = this.currentAspectRatio;
                    float displayAspectRatio;
                    if (aspectRatio != 4) {
                        if (aspectRatio != 5) {
                            displayAspectRatio = (float) this.videoWidth / this.videoHeight;
                            int sarNum = videoSarNum;
                            if (sarNum > 0) {
                                int sarDen = this.videoSarDen;
                                if (sarDen > 0) {
                                    // Example: 720x576 with sample ratio 16/15 gives 1.25 * 16 /
                                    // 15 = 1.333.
                                    displayAspectRatio = displayAspectRatio * sarNum / sarDen;
                                }
                            }
                        } else {
                            // A 4:3 frame, or 3:4 when the video is rotated a quarter turn.
                            int rotationDegree = this.videoRotationDegree;
                            if (rotationDegree != 90 && rotationDegree != 270) {
                                displayAspectRatio = 1.3333334F;
                            } else {
                                displayAspectRatio = 0.75F;
                            }
                        }
                    } else {
                        // A 16:9 frame, or 9:16 when the video is rotated a quarter turn.
                        int rotationDegree = this.videoRotationDegree;
                        if (rotationDegree != 90 && rotationDegree != 270) {
                            displayAspectRatio = 1.7777778F;
                        } else {
                            displayAspectRatio = 0.5625F;
                        }
                    }
                    int shouldBeWider;
                    // True when the video is wider than the box, for example 2.39 against 1920 /
                    // 1080 = 1.78.
                    if (displayAspectRatio > specAspectRatio) {
                        shouldBeWider = 1;
                    } else {
                        shouldBeWider = 0;
                    }
                    if (aspectRatio != 0) {
                        if (aspectRatio == 1) {
                            if (shouldBeWider != 0) {
                                // Mode 1 covers the box: a wider video keeps the full height and
                                // overflows the width, a taller one keeps the full width. Example:
                                // box 1920x1080 and a 4:3 video give 1920 by 1920 / 1.333 =
                                // 1920x1440.
                                width = (int) (specHeight * displayAspectRatio);
                                this.measuredWidth = width;
                                this.measuredHeight = height;
                                return;
                            }
                            height = (int) (specWidth / displayAspectRatio);
                            this.measuredWidth = width;
                            this.measuredHeight = height;
                            return;
                        }
                        // Example: box 1920x1080 and video 1280x534 (ratio about 2.40) is wider,
                        // so width = min(1280, 1920) = 1280 and height = about 534, the video's
                        // own size.
                        if (aspectRatio != 4 && aspectRatio != 5) {
                            if (shouldBeWider != 0) {
                                width = Math.min(this.videoWidth, width);
                                height = (int) (width / displayAspectRatio);
                                this.measuredWidth = width;
                                this.measuredHeight = height;
                                return;
                            }
                            height = Math.min(this.videoHeight, height);
                            width = (int) (height * displayAspectRatio);
                            this.measuredWidth = width;
                            this.measuredHeight = height;
                            return;
                        }
                    }
                    // Modes 0, 4 and 5 fit inside the box: a taller video keeps the full height, a
                    // wider one the full width. Example: box 1920x1080 and a 4:3 video give
                    // (int)(1080 * 1.333) = 1440 by 1080.
                    if (shouldBeWider == 0) {
                        width = (int) (specHeight * displayAspectRatio);
                    } else {
                        height = (int) (specWidth / displayAspectRatio);
                    }
                } else if (widthMode == View.MeasureSpec.EXACTLY && heightMode == View.MeasureSpec.EXACTLY) {
                    int videoWidth = this.videoWidth;
                    int videoHeight = this.videoHeight;
                    // Cross-multiplying compares the two ratios without division and shrinks
                    // whichever side is too long. Example: box 1920x1080 and video 640x480: 691200
                    // < 921600, so width = 640 * 1080 / 480 = 1440.
                    if (videoWidth * height < width * videoHeight) {
                        width = videoWidth * height / videoHeight;
                    } else if (videoWidth * height > width * videoHeight) {
                        height = videoHeight * width / videoWidth;
                    }
                } else if (widthMode == View.MeasureSpec.EXACTLY) {
                    // Height follows the video ratio unless an AT_MOST limit is smaller, in which
                    // case the limit stays.
                    int scaledHeight = this.videoHeight * width / this.videoWidth;
                    if (heightMode != Integer.MIN_VALUE || scaledHeight <= height) {
                        height = scaledHeight;
                    }
                } else if (heightMode == View.MeasureSpec.EXACTLY) {
                    // The same rule with width and height exchanged.
                    int scaledWidth = this.videoWidth * height / this.videoHeight;
                    if (widthMode != Integer.MIN_VALUE || scaledWidth <= width) {
                        width = scaledWidth;
                    }
                } else {
                    // Neither side is exact: start from the video size and scale it down to fit an
                    // AT_MOST height. If the width still exceeds an AT_MOST width, keep that width
                    // and derive the height from it.
                    int videoWidth = this.videoWidth;
                    int videoHeight = this.videoHeight;
                    int scaledWidth;
                    if (heightMode == Integer.MIN_VALUE && videoHeight > height) {
                        scaledWidth = height * videoWidth / videoHeight;
                    } else {
                        scaledWidth = videoWidth;
                        height = videoHeight;
                    }
                    if (widthMode == Integer.MIN_VALUE && scaledWidth > width) {
                        height = videoHeight * width / videoWidth;
                    } else {
                        width = scaledWidth;
                    }
                }
            } else {
                // Unknown video size: take the default sizes.
                width = defaultWidth;
                height = defaultHeight;
            }
        }
        this.measuredWidth = width;
        this.measuredHeight = height;
    }
}
