/*
 * Plays one fixed vibration pattern once on the device vibrator.
 */
package com.fensarel.MiTaxi.view.components.vibration;

import android.content.Context;
import android.os.Vibrator;

public class AFVibrate {
    public static void vibrate(Context context) {
        Vibrator myVib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // The first value is the delay before starting, then on and off times alternate, all in
        // milliseconds.
        long[] pattern = {0, 500, 1000, 500, 200, 300, 100, 700, 100};
        myVib.vibrate(pattern, -1);  // -1: play the pattern once, no repeat
    }
}
