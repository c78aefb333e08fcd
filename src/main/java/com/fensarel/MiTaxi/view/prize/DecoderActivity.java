package com.fensarel.MiTaxi.view.prize;

import android.app.Activity;

/**
 * The QR-code scanner for prize codes (written in full by the prize issue).
 */
public class DecoderActivity extends Activity {
}
