/*
 * Static navigation helpers: each method builds an Intent or a fragment transaction for one
 * screen, puts in the extras or arguments that screen receives, and starts it. Activity helpers
 * differ in whether they finish the caller, apply a transition animation, or use
 * startActivityForResult with a caller-supplied request code. Fragment helpers replace
 * R.id.content_frame, or R.id.frag_layout for the en-route screen, through the host activity's
 * support fragment manager under a tag from the caller or Config. Only openTripFragment adds the
 * change to the back stack. Fragment helpers dereference getActivity(), so the passed fragment
 * must be attached.
 */
package com.fensarel.MiTaxi.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.google.android.gms.maps.model.LatLng;
import com.fensarel.MiTaxi.R;
import com.fensarel.MiTaxi.view.Home.Help.Payment.PaymentHelpActivity;
import com.fensarel.MiTaxi.view.Home.MainActivity;
import com.fensarel.MiTaxi.view.Home.profile.AddCardActivity;
import com.fensarel.MiTaxi.view.Home.profile.AddNewCradActivity;
import com.fensarel.MiTaxi.view.Home.profile.PaymentActivity;
import com.fensarel.MiTaxi.view.Home.trips.RequestTrip.RequestTripFragment;
import com.fensarel.MiTaxi.view.Home.trips.RequestTrip.SecondRequestTripFragment;
import com.fensarel.MiTaxi.view.Home.trips.TaxiRoute.TaxiEnRouteFragment;
import com.fensarel.MiTaxi.view.Home.trips.confirmation.ConfirmationRequestTripFragment;
import com.fensarel.MiTaxi.view.Home.trips.tripProcess.BookingCompleteDilaog;
import com.fensarel.MiTaxi.view.Home.trips.tripProcess.TripFragment;
import com.fensarel.MiTaxi.view.components.Location.OpenLocationSettings;
import com.fensarel.MiTaxi.view.components.dates.DateTime;
import com.fensarel.MiTaxi.view.login.LoginActivity;
import com.fensarel.MiTaxi.view.login.ResetPassword.NewPasswordActivity;
import com.fensarel.MiTaxi.view.login.ResetPassword.VerificationActivity;
import com.fensarel.MiTaxi.view.prize.DecoderActivity;
import com.fensarel.MiTaxi.view.prize.PrizeClaimActivity;
import com.fensarel.MiTaxi.view.prize.PrizeClaimResultActivity;
import com.fensarel.MiTaxi.view.register.CompleteRegisteration;
import com.fensarel.MiTaxi.view.register.RegisterActivity;

public class UIManager {
    /**
     * Starts the login activity.
     * @param activity current activity
     * @param startAnimation chooses between the enter/exit and the left/right transition
     */
    public static void startlogin(Activity activity, boolean startAnimation) {
        Intent mainIntent = new Intent(activity, LoginActivity.class);
        activity.startActivity(mainIntent);
        // The transition is overridden right after startActivity so it applies to this launch.
        if (startAnimation)
            activity.overridePendingTransition(R.anim.enter, R.anim.exit);
        else
            activity.overridePendingTransition(R.anim.left_to_right,
                    R.anim.right_to_left);
    }

    public static void startMainActivity(Activity activity) {
        Intent mainIntent = new Intent(activity, MainActivity.class);
        // CLEAR_TOP removes any activities above an existing MainActivity in the task, and the
        // caller is finished too, so back does not lead to it.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(mainIntent);
        activity.finish();
    }

    public static void startQrActivity(Activity activity) {
        Intent mainIntent = new Intent(activity, DecoderActivity.class);
        activity.startActivity(mainIntent);
        // The caller is finished, so back from the scanner does not return to it.
        activity.finish();
    }

    public static void openSettingScreen(Context con) {
        // Any exception from opening the location settings is caught and ignored, so a failure
        // shows nothing to the user.
        try {
            OpenLocationSettings open = new OpenLocationSettings();
            open.openSettings(con);
        } catch (Exception e) {

        }
    }

    public static void openVerificationScreen(Activity loginscreen,
            String email) {
        Intent m = new Intent(loginscreen, VerificationActivity.class);
        // The verification screen gets the address under the "email" key, and the caller is
        // finished after the enter/exit transition is set.
        m.putExtra("email", email);
        loginscreen.startActivity(m);
        loginscreen.overridePendingTransition(R.anim.enter, R.anim.exit);
        loginscreen.finish();
    }

    public static void openNewPasswordScreen(Activity verficationscreen) {
        Intent intent = new Intent(verficationscreen,
                NewPasswordActivity.class);
        verficationscreen.startActivity(intent);
        verficationscreen.overridePendingTransition(R.anim.enter, R.anim.exit);
        verficationscreen.finish();
    }

    public static void startRegisteration(Activity activity) {
        Intent mainIntent = new Intent(activity, RegisterActivity.class);
        // edit false with an empty password marks a fresh registration;
        // startRegisterationFromLogin sends edit true with the login password and also finishes
        // the caller.
        mainIntent.putExtra("edit", false);
        mainIntent.putExtra("password", "");
        activity.startActivity(mainIntent);
        activity.overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    public static void startRegisterationFromLogin(Activity activity,
            String password) {
        Intent mainIntent = new Intent(activity, RegisterActivity.class);
        mainIntent.putExtra("edit", true);
        mainIntent.putExtra("password", password);
        activity.startActivity(mainIntent);
        activity.overridePendingTransition(R.anim.enter, R.anim.exit);
        activity.finish();
    }

    public static void sendEmail(Activity activity, String mail) {
        // ACTION_SEND with text/plain goes through a chooser, so any app that accepts shared text
        // can handle it; the address is passed in EXTRA_EMAIL as a one-element array.
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { mail });
        activity.startActivity(Intent.createChooser(emailIntent,
                "Report An Issue"));

    }

    public static void startCall(Activity activity, String number) {
        // number is parsed as given, so it must already be a URI such as a tel: one; ACTION_DIAL
        // opens the dialer without placing the call.
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri
                .parse(number)));
    }

    public static void openBookingCompleteDilaog(Activity activity) {
        Intent mainIntent = new Intent(activity, BookingCompleteDilaog.class);
        activity.startActivity(mainIntent);

    }

    /**
     * Replaces content_frame without adding to the back stack, so back does not restore the
     * replaced fragment. A null type leaves the fragment's type unset.
     */
    public static void openRequestTripScreen(Fragment fragment,
            String type, String configtag, boolean schedule) {
        // schedule travels in the arguments bundle, while type is handed over through setData
        // before the commit.
        Bundle bundle = new Bundle();
        bundle.putBoolean("schedule", schedule);
        RequestTripFragment frag = new RequestTripFragment();
        if (type != null) {
            frag.setData(type);
        }
        frag.setArguments(bundle);
        // commit() throws if the host activity has already saved its state;
        // openTaxiEnRouteFragment uses commitAllowingStateLoss instead.
        fragment.getActivity()
                .getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_frame, frag,
                        configtag).commit();

    }

    /**
     * Same flow as openRequestTripScreen but shows SecondRequestTripFragment, also without a back
     * stack entry.
     */
    public static void openSecondTripFragment(Fragment fragment,
            String type, String configtag, boolean schedule) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("schedule", schedule);
        SecondRequestTripFragment frag = new SecondRequestTripFragment();
        if (type != null) {
            frag.setData(type);
        }
        frag.setArguments(bundle);
        fragment.getActivity()
                .getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_frame, frag,
                        configtag).commit();
    }

    public static void openTripFragment(Fragment fragment) {
        TripFragment frag = new TripFragment();
        // Added to the back stack under triptag, so back pops the trip screen and restores the
        // previous content_frame fragment.
        fragment.getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_frame, frag, Config.triptag)
                .addToBackStack(Config.triptag).commit();
        fragment.getActivity()
                .getSupportFragmentManager().beginTransaction();
    }

    public static void openConfirmationTripFragment(Fragment fragment,
            String type, String configtag) {
        final ConfirmationRequestTripFragment fragem = new ConfirmationRequestTripFragment();
        // The instance is stored in AppController before it is shown.
        AppController.getInstance().setConfirmationFragment(fragem);
        // type is passed without the null check that the request-trip helpers apply.
        fragem.setData(type);
        fragment.getActivity()
                .getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_frame, fragem, configtag).commit();
    }

    public static void openSecondTripFragment(Fragment fragment,
            String configtag, String addresstext, LatLng pickupCoordinates,
            DateTime mDateTime) {
        // This overload prefills pickup address, coordinates and date/time through setters and
        // sets no arguments bundle, so there is no schedule flag.
        final SecondRequestTripFragment fragem = new SecondRequestTripFragment();
        fragem.setPickupAddress(addresstext);
        fragem.setPickupCoordinate(pickupCoordinates);
        fragem.setDateTime(mDateTime);
        fragment.getActivity()
                .getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_frame, fragem, configtag).commit();

    }

    public static void openTaxiEnRouteFragment(Fragment fragment,
            String routeTag) {
        TaxiEnRouteFragment taxiFragment = new TaxiEnRouteFragment();
        fragment.getActivity()
                .getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frag_layout, taxiFragment, routeTag)
                .commitAllowingStateLoss();
    }

    public static void startConfirmation(String phonenumber, String email,
            String msg, Activity activity) {
        Intent mainIntent = new Intent(activity, CompleteRegisteration.class);
        // The completion screen receives phone, email and msg under these keys; the caller is
        // finished afterwards.
        mainIntent.putExtra("phone", phonenumber);
        mainIntent.putExtra("email", email);
        mainIntent.putExtra("msg", msg);

        activity.startActivity(mainIntent);
        activity.finish();
    }

    public static void startPrizeActivity(Activity activity) {
        Intent mainIntent = new Intent(activity, PrizeClaimActivity.class);
        activity.startActivity(mainIntent);
    }

    /**
     * isfinish decides whether the caller stays on the stack.
     */
    public static void openReedemResult(Activity activity, String url,
            String name, boolean isfinish) {
        Intent mainIntent = new Intent(activity, PrizeClaimResultActivity.class);
        // The result screen receives url and name under these keys.
        mainIntent.putExtra("url", url);
        mainIntent.putExtra("name", name);
        activity.startActivity(mainIntent);
        if (isfinish) {
            activity.finish();
        }
    }

    public static void startAddPayment(Activity activity,
            boolean startAnimation, int code) {
        Intent mainIntent = new Intent(activity, PaymentActivity.class);
        // code comes back to the caller's onActivityResult; the animation choice works as in
        // startlogin.
        activity.startActivityForResult(mainIntent, code);
        if (startAnimation)
            activity.overridePendingTransition(R.anim.enter, R.anim.exit);
        else
            activity.overridePendingTransition(R.anim.left_to_right,
                    R.anim.right_to_left);
    }

    public static void startNewCards(Activity activity, int code) {
        Intent i = new Intent(activity, AddNewCradActivity.class);
        // No transition is overridden for the card screens; the result returns under code.
        activity.startActivityForResult(i, code);
    }

    public static void startCards(Activity activity, int code) {
        Intent mainIntent = new Intent(activity,AddCardActivity.class);
        activity.startActivityForResult(mainIntent,code);
    }

    public static void startPaymentActiviy(Activity activity) {
        Intent mainIntent = new Intent(activity, PaymentHelpActivity.class);
        activity.startActivity(mainIntent);
    }
}
