/*
 * Plays a raw audio resource once and releases its MediaPlayer when playback completes.
 */
package com.fensarel.MiTaxi.view.components.audio;

import android.content.Context;
import android.media.MediaPlayer;

public class AFAudio {
    public static void startNotificationSound(Context mContext, int audioRes) {

        MediaPlayer mPlayer = MediaPlayer.create(mContext, audioRes);
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Releasing here frees the player's native resources once the sound ends.
                mp.release();
            }
        });
        mPlayer.start();
    }
}
