/*
 * Preparation callback for MediaPlayer that sets crop-to-fit scaling and full volume on both
 * channels, then queues message 1001 on the activity's handler.
 */
package com.renbevia;

import android.media.MediaPlayer;

public final class PlayerPreparedListener
    implements android.media.MediaPlayer.OnPreparedListener
{

    public final MainActivity activity;

    public final void onPrepared(MediaPlayer mediaplayer)
    {
        // 2 = scale to fit with cropping
        mediaplayer.setVideoScalingMode(2);
        mediaplayer.setVolume(1.0F, 1.0F);
        // 10000L ms means the handler receives 1001 ten seconds after preparation.
        MainActivity.getMHandler(activity).sendEmptyMessageDelayed(1001, 10000L);
    }

    public PlayerPreparedListener(MainActivity mainactivity)
    {
        activity = mainactivity;
    }
}
