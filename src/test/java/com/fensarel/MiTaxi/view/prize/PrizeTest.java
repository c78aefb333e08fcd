/*
 * Robolectric tests of the prize flow: the home screen's prize item, typing or scanning a code on
 * the claim screen, and the result screen that shows the prize and opens navigation. claimScreen
 * takes the home screen to PrizeClaimActivity, and redeem turns a typed code into whatever the
 * claim screen starts. Server state kept through StandIn carries from step to step, because a code
 * redeemed earlier changes later answers, so the order of steps inside each test matters.
 */
package com.fensarel.MiTaxi.view.prize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensarel.MiTaxi.R;
import com.fensarel.MiTaxi.StandIn;
import com.fensarel.MiTaxi.view.Home.MainActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PrizeTest {

    /**
     * Builds PrizeClaimActivity from the Intent the home screen started, so its extras reach the
     * claim screen; the class that Intent names is not checked.
     */
    private static PrizeClaimActivity claimScreen(final MainActivity home) throws Exception {
        home.findViewById(R.id.prize_layout).performClick();
        // peek leaves the Intent queued, so getNextStartedActivity on the next line still returns
        // it.
        StandIn.until(() -> shadowOf(home).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(PrizeClaimActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /**
     * Gives the Intent the claim screen started, or null when it only showed a toast.
     */
    private static Intent redeem(final PrizeClaimActivity claim, String code) throws Exception {
        ((EditText) claim.findViewById(R.id.promo_redem_edit)).setText(code);
        claim.findViewById(R.id.reeedem_txt).performClick();
        // A success finishes the screen and a refusal shows a toast; a toast left from an earlier
        // step would end the wait at once, which is why the tests reset ShadowToast between calls.
        StandIn.until(() -> claim.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        return shadowOf(claim).getNextStartedActivity();
    }

    @Test
    public void theDrawerItemOpensTheCodeScreenUntilAPrizeIsWonThenTheResult() throws Exception {
        MainActivity home = StandIn.home("lucky@example.com", "4165550111");
        PrizeClaimActivity claim = claimScreen(home);
        Intent result = redeem(claim, "FREERIDE");
        assertEquals(PrizeClaimResultActivity.class.getName(), result.getComponent().getClassName());

        // Once this account has won, the same item opens the result screen directly, carrying the
        // prize name.
        home.findViewById(R.id.prize_layout).performClick();
        StandIn.until(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent won = shadowOf(home).getNextStartedActivity();
        assertEquals(PrizeClaimResultActivity.class.getName(), won.getComponent().getClassName());
        assertEquals("Free ride", won.getStringExtra("name"));
    }

    @Test
    public void redeemNeedsACodeAndTellsWhyACodeIsRefused() throws Exception {
        MainActivity home = StandIn.home("unlucky@example.com", "4165550112");
        PrizeClaimActivity claim = claimScreen(home);
        assertFalse(claim.findViewById(R.id.reeedem_txt).isEnabled());
        redeem(claim, "NOSUCHCODE");
        assertEquals("The code is invalid or expired.", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        redeem(claim, "OLDCODE");
        assertEquals("The code is invalid or expired.", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // This account wins COFFEE here, which is why the FREERIDE claim below is refused.
        redeem(claim, "COFFEE");
        ShadowToast.reset();
        PrizeClaimActivity again = Robolectric.buildActivity(PrizeClaimActivity.class).setup().get();
        redeem(again, "FREERIDE");
        assertEquals("you have claimed a prize before.", ShadowToast.getTextOfLatestToast());
        again.findViewById(R.id.cancel_reeedem_txt).performClick();
        assertTrue(again.isFinishing());

        // an answer with a status the app has no text for still ends the wait
        ShadowToast.reset();
        // HostMap keeps the path, so every prize call now lands under /gone; the property is not
        // cleared here and stays set for the rest of the run.
        System.setProperty("volley.hostmap", "prizes.app.example=" + StandIn.BASE + "/gone");
        redeem(Robolectric.buildActivity(PrizeClaimActivity.class).setup().get(), "FREERIDE");
        assertEquals("Error Occured !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aScannedQrCodeIsRedeemedLikeATypedOne() throws Exception {
        StandIn.home("scanner@example.com", "4165550113");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        final DecoderActivity scanner = Robolectric.buildActivity(DecoderActivity.class).setup().get();
        Camera camera = getCamera(scanner);
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix qr = new QRCodeWriter().encode("COFFEE", BarcodeFormat.QR_CODE, size.width, size.height);
        // A YUV 4:2:0 sized frame holds width*height luma bytes and then half as many for chroma.
        // For example, 640x480 gives 307200 + 153600 = 460800 bytes; only luma is written.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Dark modules become luma 0 and light ones 255; the code is drawn at the preview
                // size, one module pixel per frame byte.
                frame[y * size.width + x] = (byte) (qr.get(x, y) ? 0 : 255);
            }
        }
        ShadowCamera shadowCamera = shadowOf(camera);
        // A frame without a code comes first, so decoding must survive a miss before the real
        // frame is read.
        shadowCamera.invokePreviewCallback(new byte[frame.length]);
        shadowCamera.invokePreviewCallback(frame);
        StandIn.until(scanner::isFinishing);
        Intent result = shadowOf(scanner).getNextStartedActivity();
        assertEquals("Coffee voucher", result.getStringExtra("name"));
    }

    /**
     * Reads DecoderActivity's field named camera by reflection, so renaming that field breaks this
     * test with NoSuchFieldException.
     */
    private static Camera getCamera(DecoderActivity scanner) throws Exception {
        java.lang.reflect.Field field = DecoderActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        return (Camera) field.get(scanner);
    }

    @Test
    public void theResultScreenShowsThePrizeAndNavigates() throws Exception {
        StandIn.start();
        final PrizeClaimResultActivity result = Robolectric.buildActivity(PrizeClaimResultActivity.class, new Intent()
                .putExtra("url", StandIn.BASE + "/photos/prize.png").putExtra("name", "Free ride")).setup().get();
        assertEquals("Free ride  WON", ((TextView) result.findViewById(R.id.prize_text)).getText().toString());
        StandIn.until(() -> ((ImageView) result.findViewById(R.id.prize_image_view)).getDrawable() != null);
        result.findViewById(R.id.naviate_lay).performClick();
        Intent maps = shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        assertNotNull(maps.getData().getQueryParameter("daddr"));
        result.findViewById(R.id.close).performClick();
        assertTrue(result.isFinishing());
    }
}
