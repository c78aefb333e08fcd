/*
 * Robolectric tests for the profile fragment reached from the drawer's profile image: editing
 * details and the photo, refusing an empty first name, changing the password, and opening the
 * payment screens. Native graphics mode is on so that BitmapFactory decodes real pixels, which the
 * photo test compares. Results are checked both in the UI and in the server account returned by
 * StandIn.control.
 */
package com.fensarel.MiTaxi.view.Home.profile;

import static com.fensarel.MiTaxi.Trips.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.fensarel.MiTaxi.R;
import com.fensarel.MiTaxi.StandIn;
import com.fensarel.MiTaxi.view.AppController;
import com.fensarel.MiTaxi.view.Home.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {

    /**
     * Opens the profile from the home screen and fails at once if any other fragment is shown, so
     * every test starts on ProfileFragment.
     */
    private static MainActivity profile(String email, String phone) throws Exception {
        MainActivity home = StandIn.home(email, phone);
        home.findViewById(R.id.profileImage).performClick();
        assertTrue(shown(home) instanceof ProfileFragment);
        return home;
    }

    private static void type(MainActivity home, int id, String text) {
        ((EditText) home.findViewById(id)).setText(text);
    }

    @Test
    public void editedDetailsAndAPickedPhotoAreSavedAndShownInTheDrawer() throws Exception {
        final MainActivity home = profile("me@example.com", "4165550101");
        assertEquals("Ana", ((EditText) home.findViewById(R.id.profile_fname)).getText().toString());
        // The photo button starts a content picker for a result; the test replies with a file URI
        // to a drawable in the source tree, resolved against the working directory.
        home.findViewById(R.id.profile_photo).performClick();
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri picked = Uri.fromFile(new File("src/main/res/drawable/avatar.png").getAbsoluteFile());
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));

        type(home, R.id.profile_fname, "Beatriz");
        type(home, R.id.profile_phone, "4165550199");
        home.findViewById(R.id.profile_save).performClick();
        final TextView name = home.findViewById(R.id.profilename);
        // The drawer shows the first and last names joined by a space, and it changes only after
        // the save completes, so the test polls for it.
        StandIn.until(() -> name.getText().toString().equals("Beatriz Lima"));
        JSONObject account = StandIn.control("account?email=me@example.com");
        assertEquals("4165550199", account.getString("phone"));
        // The customer cached in AppController must hold the same photo URL as the server account.
        assertEquals(account.getString("photo"), AppController.getInstance().getCustomer().customer.photo);
        // The photo served back is the picked one (grey-blue at its centre; the placeholder is red).
        Bitmap back, sent;
        try (InputStream served = new URL(account.getString("photo")).openStream();
             InputStream avatar = new FileInputStream("src/main/res/drawable/avatar.png")) {
            back = BitmapFactory.decodeStream(served);
            sent = BitmapFactory.decodeStream(avatar);
        }
        // Compares the pixel at (16,16) in the served image and in the original; the summed
        // absolute difference of red, green and blue must stay under 12, which allows small
        // re-encoding changes but still tells two different images apart.
        int want = sent.getPixel(16, 16), got = back.getPixel(16, 16);
        assertTrue(Math.abs(Color.red(want) - Color.red(got)) + Math.abs(Color.green(want) - Color.green(got))
                + Math.abs(Color.blue(want) - Color.blue(got)) < 12);
    }

    @Test
    public void savingWithoutAFirstNameIsRefusedAsTheEditFormRefusesIt() throws Exception {
        final MainActivity home = profile("noname@example.com", "4165550104");
        // An empty first name is refused in the app with incomplete_registeration_message, and the
        // first name on the server stays as it was created.
        type(home, R.id.profile_fname, "");
        home.findViewById(R.id.profile_save).performClick();
        assertEquals(home.getString(R.string.incomplete_registeration_message), ShadowToast.getTextOfLatestToast());
        assertEquals("Ana", StandIn.control("account?email=noname@example.com").getString("first_name"));
    }

    @Test
    public void thePasswordChangeShowsTheServersErrorThenTakesTheNewPassword() throws Exception {
        final MainActivity home = profile("pw@example.com", "4165550102");
        type(home, R.id.old_password, "wrong-one");
        type(home, R.id.new_password, "newsecret");
        type(home, R.id.confirm_password, "newsecret");
        home.findViewById(R.id.change_password).performClick();
        // The wrong old password is sent to the server, and its error text appears as a toast; the
        // test waits because the reply arrives later.
        StandIn.until(() -> "The old password is not correct".equals(ShadowToast.getTextOfLatestToast()));

        // Only the old password is corrected; the new and confirm fields keep their earlier text.
        type(home, R.id.old_password, "secret1");
        home.findViewById(R.id.change_password).performClick();
        StandIn.until(() -> "Your password was changed".equals(ShadowToast.getTextOfLatestToast()));
        // The account is expected to hold the new password exactly as typed.
        assertEquals("newsecret", StandIn.control("account?email=pw@example.com").getString("password"));
    }

    @Test
    public void itOpensThePaymentMethodsAndTheCards() throws Exception {
        MainActivity home = profile("links@example.com", "4165550103");
        // Each link starts its own activity, which is checked by its component class name.
        home.findViewById(R.id.payment_methods).performClick();
        assertEquals(PaymentActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.cards).performClick();
        assertEquals(AddCardActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
