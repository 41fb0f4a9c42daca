package com.rendara.interfaces;

/**
 * The download speed, as text ("120KB/S", "1.5MB/S"), every REFRESH_SPEED_DURATION.
 */
public interface OnSpeedListener {
    void onSpeed(String speed);
}
