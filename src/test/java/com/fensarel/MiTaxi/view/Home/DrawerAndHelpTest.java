/*
 * Robolectric tests of the home screen's side drawer and its help screens, run in native graphics
 * mode so views really lay out and draw. The first test taps the menu icon on the request-trip
 * screen and draws frames so the drawer's slide runs. It then checks the drawer's profile name and
 * prize row, opens scheduled trips and goes back. The second test opens help and checks the intent
 * that each tapped row starts, then builds PaymentHelpActivity from the captured intent. Both
 * tests read the current screen through shown, which drains the main looper before looking up the
 * fragment in the content frame.
 */
package com.fensarel.MiTaxi.view.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fensarel.MiTaxi.R;
import com.fensarel.MiTaxi.StandIn;
import com.fensarel.MiTaxi.view.AppController;
import com.fensarel.MiTaxi.view.Home.Help.HelpFragment;
import com.fensarel.MiTaxi.view.Home.Help.Payment.PaymentHelpActivity;
import com.fensarel.MiTaxi.view.Home.trips.NewSchedule.ScheduleFragment;
import com.fensarel.MiTaxi.view.Home.trips.RequestTrip.RequestTripFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawerAndHelpTest {

    private static android.support.v4.app.Fragment shown(MainActivity home) {
        // Fragment transactions committed with commit() run later on the main looper, so idling
        // first applies them; without this the frame could still hold the previous fragment.
        ShadowLooper.shadowMainLooper().idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Draws the screen frame by frame for a second, which runs the drawer's slide. */
    private static void drawFrames(MainActivity home) {
        View screen = home.getWindow().getDecorView();
        // The bitmap takes the decor view's current size, so the window must already be laid out;
        // a width or height of zero makes createBitmap throw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // 60 steps of 16 ms advance the main looper clock by 960 ms in all, with a draw after each
        // step so the slide advances frame by frame.
        for (int frame = 0; frame < 60; frame++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            screen.draw(canvas);
        }
    }

    @Test
    public void theMenuIconOpensTheDrawerWithTheCustomerAndItsItemsOpenTheirScreens() throws Exception {
        MainActivity home = StandIn.home("drawer@example.com", "4165550051");
        assertTrue(shown(home) instanceof RequestTripFragment);
        // The header is taken as the first child of the fragment's root view, and the menu icon as
        // the header's first child, so reordering that layout breaks this lookup.
        View header = ((ViewGroup) shown(home).getView()).getChildAt(0);
        ((ViewGroup) header).getChildAt(0).performClick();
        drawFrames(home);
        assertTrue(((DrawerLayout) home.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));
        assertEquals("Ana Lima", ((TextView) home.findViewById(R.id.profilename)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.prize_layout).getVisibility());

        // Choosing scheduled trips swaps the content fragment and recolours the drawer items: the
        // chosen one in red, the home item in black.
        home.findViewById(R.id.scheduled_trips_layout).performClick();
        assertTrue(shown(home) instanceof ScheduleFragment);
        assertEquals(Color.parseColor("#b11f24"), ((TextView) home.findViewById(R.id.scheduled_trips)).getCurrentTextColor());
        assertEquals(Color.BLACK, ((TextView) home.findViewById(R.id.home_trips)).getCurrentTextColor());

        // Back must return to RequestTripFragment, and AppController's recorded fragment name must
        // follow it.
        home.onBackPressed();
        assertTrue(shown(home) instanceof RequestTripFragment);
        assertEquals("RequestTripFragment", AppController.getInstance().getFragmentName());
    }

    @Test
    public void helpReportsByMailCallsSupportAndOpensPaymentHelp() throws Exception {
        MainActivity home = StandIn.home("help@example.com", "4165550052");
        home.findViewById(R.id.help_layout).performClick();
        assertTrue(shown(home) instanceof HelpFragment);

        home.findViewById(R.id.reportLayout).performClick();
        // getNextStartedActivity hands out started intents in order and removes each, so every
        // tap's intent is read before the next tap.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        // The mail intent travels inside the chooser's EXTRA_INTENT, and only its first recipient
        // is checked.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(home.getString(R.string.help_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // the row's title takes the tap itself, and mails the same
        home.findViewById(R.id.report_issue_title).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(home).getNextStartedActivity().getAction());

        home.findViewById(R.id.callLayout).performClick();
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial data is compared as a whole string, so help_number holds the complete URI.
        assertEquals(home.getString(R.string.help_number), dial.getData().toString());

        home.findViewById(R.id.payment_layout).performClick();
        Intent paymentHelp = shadowOf(home).getNextStartedActivity();
        // Robolectric records the started intent without launching it, so the activity is built
        // from it here; setup() takes it through resume.
        PaymentHelpActivity help = Robolectric.buildActivity(PaymentHelpActivity.class, paymentHelp).setup().get();
        assertEquals(home.getString(R.string.help_payment_text),
                ((TextView) help.findViewById(R.id.help_payment_txt)).getText().toString());
        help.findViewById(R.id.back).performClick();
        assertTrue(help.isFinishing());
    }
}
