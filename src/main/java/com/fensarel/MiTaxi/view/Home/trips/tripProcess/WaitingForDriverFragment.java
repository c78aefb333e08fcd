/*
 * Shows the booking held by AppController while the rider waits for a driver: it fills pickup,
 * destination, time, car type, notes and fare views and offers a trip-info panel that slides open
 * and shut. The fare comes from AppController.tripCost first, then from a saved preference, and
 * otherwise from a BookingPresenter request whose updateSuccess callback fills and stores it. For
 * a confirmed trip that is not scheduled, a background thread fills a progress bar and a
 * four-minute CountDownTimer may offer a dialog to close or call the help number. onDestroy
 * cancels that timer. The panel is measured once before its first draw, and expand() depends on
 * the animator built there.
 */
package com.fensarel.MiTaxi.view.Home.trips.tripProcess;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fensarel.MiTaxi.R;
import com.fensarel.MiTaxi.model.Booking;
import com.fensarel.MiTaxi.model.socket.SocketReciever;
import com.fensarel.MiTaxi.presenter.interfaces.home.trips.BookingContract;
import com.fensarel.MiTaxi.presenter.presenters.home.trips.BookingPresenter;
import com.fensarel.MiTaxi.view.AppController;
import com.fensarel.MiTaxi.view.Config;
import com.fensarel.MiTaxi.view.components.dates.AFDate;
import com.fensarel.MiTaxi.view.components.storage.SharedPreferencesManager;

import java.util.Arrays;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import org.json.JSONObject;

public class WaitingForDriverFragment extends Fragment implements ValueAnimator.AnimatorUpdateListener, BookingContract.bookingRateView,
   SocketReciever {
    /**
     * Kept in a field so onRequestPermissionsResult can retry the same call once CALL_PHONE is
     * granted.
     */
    private String phoneNumber;
    /**
     * Created only on the confirmed, non-scheduled path when this fragment is found under waitTag
     * and helpdesk is not yet set; stays null otherwise, which onDestroy checks.
     */
    private CountDownTimer helpTimer;
    TextView waiting_pickup_textV, waiting_destination_textV, waiting_cost_textV, waiting_time_textV, waiting_carCapacity_textV, waiting_costValue_textV;
    private TextView waiting_pickup_textV2, waiting_destination_textV2;
    private LinearLayout waiting_carNotes_Lay;
    private AutofitTextView waiting_carNotes_V;
    ProgressBar waiting_progressBar;
    /**
     * Written by the progress thread and read by the runnables it posts; each runnable reads the
     * value current when it runs, not when it was posted. It is never reset, so a second
     * onCreateView on the same instance finds it at 100 and the loop does not run.
     */
    private int progressStatus = 0;
    /**
     * Created when the fragment is constructed, so it posts to that thread's looper; the progress
     * thread sends its UI updates through it.
     */
    private Handler handler = new Handler();
    /**
     * Static, so it is shared by every instance; setData must be called before onCreateView for
     * the value to take effect. When true, the progress bar and its text are hidden and the help
     * timer is never started.
     */
    static boolean notConfirmed = false;
    private LinearLayout mLinearLayout;
    ImageButton waiting_showtripInfo_imgB;
    LinearLayout waiting_viewdata_layout;
    /**
     * Starts true and means the next click will open the panel; showTripInfoAnimation inverts it
     * after each click.
     */
    boolean expanded = true;
    boolean collapsed = false;
    View view;
    Booking book;
    private BookingPresenter mPresenter;
    /**
     * Null until the panel's first pre-draw pass builds it; expand() calls start() on it.
     */
    ValueAnimator mAnimator;
    /**
     * Tag used in onCreateView to look this fragment up in the fragment manager.
     */
    String waitTag = Config.waitingTag;

    public WaitingForDriverFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.view_waiting_driver_fragment, container, false);
        // The converted date and time are stored in preferences and read back for the time label,
        // with the booking's own visual date and time as fallbacks.
        book = AppController.getInstance().getBook();
        String visualdatef = AFDate.convertFormat(book.date, getResources().getString(R.string.sourceDateFormat), getResources().getString(R.string.desiredDateFormatinterval));
        String visualtimef = AFDate.convertFormat(book.time, getResources().getString(R.string.hourMinutesFormat_capital), getResources().getString(R.string.hourMuintesSecondFormat));
        SharedPreferencesManager.getInstance(getActivity()).setString("visualdatef", visualdatef);
        SharedPreferencesManager.getInstance(getActivity()).setString("visualtimef", visualtimef);
        // Recorded so the help timer's onFinish shows its dialog only while this fragment is the
        // current one; onResume records it again.
        AppController.getInstance().setFragmentName("WaitingForDriverFragment");
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mPresenter = new BookingPresenter(getActivity(), this);
        waiting_pickup_textV = view.findViewById(R.id.pickup);
        waiting_destination_textV = view.findViewById(R.id.destination);
        waiting_time_textV = view.findViewById(R.id.time);
        waiting_carCapacity_textV = view.findViewById(R.id.car_Capacity);
        waiting_carNotes_V = view.findViewById(R.id.car_notes);
        waiting_carNotes_Lay = view.findViewById(R.id.car_notes_layout);
        waiting_pickup_textV2 = view.findViewById(R.id.waiting_pickup_textV2);
        waiting_destination_textV2 = view.findViewById(R.id.waiting_destination_textV2);
        waiting_cost_textV = view.findViewById(R.id.cost);
        waiting_costValue_textV = view.findViewById(R.id.costvalue);
        waiting_showtripInfo_imgB = view.findViewById(R.id.showtripInfo);
        waiting_viewdata_layout = view.findViewById(R.id.viewdata);

        AppController.getInstance().setMediumFont(waiting_destination_textV2);
        AppController.getInstance().setMediumFont(waiting_destination_textV);
        AppController.getInstance().setMediumFont(waiting_pickup_textV);
        AppController.getInstance().setMediumFont(waiting_pickup_textV2);
        AppController.getInstance().setMediumFont(waiting_carNotes_V);
        AppController.getInstance().setMediumFont(waiting_carCapacity_textV);
        AppController.getInstance().setMediumFont(waiting_time_textV);

        AppController.getInstance().setBlackFont(waiting_costValue_textV);
        AppController.getInstance().setHeavyFont(waiting_cost_textV);

        // Same view as waiting_viewdata_layout, since both look up R.id.viewdata.
        mLinearLayout = view.findViewById(R.id.viewdata);
        ViewTreeObserver vto = mLinearLayout.getViewTreeObserver();
        // Runs once: the listener removes itself first, then hides the panel and measures it with
        // unspecified specs to get its natural height. That height becomes the end of the
        // 0-to-height animator used by expand(). Returning true lets the pending draw go ahead.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mLinearLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                mLinearLayout.setVisibility(View.GONE);

                final int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                mLinearLayout.measure(widthSpec, heightSpec);
                mAnimator = slideAnimator(0, mLinearLayout.getMeasuredHeight());
                return true;
            }
        });


        waiting_showtripInfo_imgB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTripInfoAnimation();
            }
        });

        if (book != null) {
            if (book.fromlocation != null && book.fromlocation.address != null) {
                // The address is split on commas. Pieces one and two go on the first line and
                // pieces three and four on the second. For example, "12 Main St, Springfield, IL,
                // 62701" gives "12 Main St, Springfield" and " IL, 62701", with the spaces kept.
                // With three pieces or fewer the second line is hidden, so a lone third piece is
                // not shown, and pieces from the fifth onward are dropped.
                List<String> adressList = Arrays.asList(book.fromlocation.address.split(","));
                if (adressList.size() == 1) {
                    String adress = adressList.get(0);
                    waiting_pickup_textV.setText(adress);
                }
                if (adressList.size() > 1) {
                    String adress = adressList.get(0) + "," + adressList.get(1);
                    waiting_pickup_textV.setText(adress);
                }
                if (adressList.size() > 3) {
                    String adress2 = adressList.get(2) + "," + adressList.get(3);
                    waiting_pickup_textV2.setText(adress2);
                } else
                    waiting_pickup_textV2.setVisibility(View.GONE);
            }

            // Same comma split as the pickup address, applied to the destination lines.
            if (book.tolocation != null && book.tolocation.address != null) {
                List<String> adressList = Arrays.asList(book.tolocation.address.split(","));
                if (adressList.size() == 1) {
                    String adress = adressList.get(0);
                    waiting_destination_textV.setText(adress);
                }
                if (adressList.size() > 1) {
                    String adress = adressList.get(0) + "," + adressList.get(1);
                    waiting_destination_textV.setText(adress);
                }

                if (adressList.size() > 3) {
                    String adress2 = adressList.get(2) + "," + adressList.get(3);
                    waiting_destination_textV2.setText(adress2);
                }

                else
                    waiting_destination_textV2.setVisibility(View.GONE);
            }
            // Date and time are joined with one space; the preferences were just written above, so
            // the stored strings are what usually appear.
            waiting_time_textV.setText(SharedPreferencesManager.getInstance(getActivity()).getString("visualdatef", book.visualDate) + " " + SharedPreferencesManager.getInstance(getActivity()).getString("visualtimef", book.visualTime));
            if (book.car_type_name != null)
                waiting_carCapacity_textV.setText(book.car_type_name);

            // Empty or null notes hide the whole notes row rather than showing a blank field.
            if (book.notes != null && book.notes.length() > 0)
                waiting_carNotes_V.setText(book.notes);

            else
                waiting_carNotes_Lay.setVisibility(View.GONE);

        }

        // Fare precedence: the in-memory AppController.tripCost wins and is also saved to
        // preferences; otherwise the saved estimate is used; only when neither exists is a rate
        // requested from the server.
        if (book != null && mPresenter != null) {
            if (AppController.tripCost != null) {
                waiting_costValue_textV.setText(getActivity().getResources().getString(R.string.dollar_sign) + AppController.tripCost);
                SharedPreferencesManager.getInstance(getActivity()).setString(getResources().getString(R.string.estimated_fare_pref), AppController.tripCost);
            } else if (SharedPreferencesManager.getInstance(getActivity()).getString(getResources().getString(R.string.estimated_fare_pref)) != null) {
                waiting_costValue_textV.setText(getActivity().getResources().getString(R.string.dollar_sign) + SharedPreferencesManager.getInstance(getActivity()).
                        getString(getResources().getString(R.string.estimated_fare_pref)));
            } else {
                // The result arrives asynchronously in updateSuccess, which fills the fare view
                // and caches it in both places checked above.
                mPresenter.GetBookingRate(book);
            }
        }
        // The label reads the preference that updateSuccess writes (flat or estimated wording),
        // with the plain estimated-fare string as the default. A label saved by an earlier request
        // is therefore shown now, but one written by this view's own request appears only when the
        // view is next created.
        waiting_cost_textV.setText(SharedPreferencesManager.getInstance(getActivity()).
                getString(getActivity().
                                getResources().
                                getString(R.string.address_estimated_text_pref)

                        , getActivity().
                                getResources().
                                getString(R.string.estimated_fare)));

        waiting_progressBar = view.findViewById(R.id.progressBar1);

        // Three cases: unconfirmed hides the progress UI; a confirmed trip that is not scheduled
        // animates it and may start the help timer; a scheduled trip hides it.
        if (notConfirmed == true) {
            view.findViewById(R.id.progressbar_text).setVisibility(View.GONE);
            waiting_progressBar.setVisibility(View.GONE);

        } else if (AppController.getInstance().isScheduleTrip() == false) {
            // Progress starts at 1 of 100 before the thread begins moving it.
            waiting_progressBar.setProgress(1);
            waiting_progressBar.setMax(100);
            // 100 steps of 1 with a 200 ms sleep after each fill the bar in about 20 seconds. The
            // thread holds no reference check on the view and keeps posting until it reaches 100.
            new Thread(new Runnable() {
                public void run() {
                    while (progressStatus < 100) {
                        progressStatus += 1;
                        handler.post(new Runnable() {
                            public void run() {
                                waiting_progressBar.setProgress(progressStatus);
                            }
                        });
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();


            // The lookup succeeds only if this fragment was added under waitTag.
            final WaitingForDriverFragment myFragment = (WaitingForDriverFragment) getFragmentManager().findFragmentByTag(waitTag);
            if (myFragment != null && !AppController.getInstance().isHelpdesk()) {
                // 240000 ms is four minutes, ticking every 1000 ms. Each tick sets the helpdesk
                // flag while WaitinForDriver is true, and that flag makes the check above fail on
                // later creations, so only one help timer is started.
                helpTimer = new CountDownTimer(240000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (AppController.getInstance().WaitinForDriver == true) {
                            AppController.getInstance().setHelpdesk(true);

                        }
                    }

                    @Override
                    public void onFinish() {
                        try {
                            if (SharedPreferencesManager.getInstance(getContext()).getString(getResources().getString(R.string.username_pref)).equalsIgnoreCase("") == false) {
                            }
                            // The dialog appears only if this fragment is still the recorded
                            // current one and the rider is still waiting for a driver.
                            if (AppController.getInstance().getFragmentName().equalsIgnoreCase("WaitingForDriverFragment") && AppController.getInstance().WaitinForDriver == true) {
                                android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(getActivity());
                                dialog.setMessage(getActivity().getResources().getString(R.string.dispatching_msg));
                                // Closing the dialog clears WaitinForDriver, which also stops
                                // later ticks from touching the helpdesk flag.
                                dialog.setPositiveButton(getActivity().getResources().getString(R.string.clos_b),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                AppController.getInstance().WaitinForDriver = false;
                                            }
                                        });
                                // Calling dials the help number through call(), which may first
                                // ask for the phone permission, and then clears WaitinForDriver.
                                dialog.setNegativeButton(getActivity().getResources().getString(R.string.call_b),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                call(getResources().getString(R.string.help_number));
                                                AppController.getInstance().WaitinForDriver = false;
                                            }
                                        });
                                dialog.show();
                            }

                        } catch (Exception e) {
                        }
                    }
                }.start();
            }
        } else {
            view.findViewById(R.id.progressbar_text).setVisibility(View.GONE);
            waiting_progressBar.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * The string is parsed as the whole URI, so it must carry its own scheme for ACTION_CALL to
     * dial it. Without permission, the request uses code 123, which onRequestPermissionsResult
     * matches to call again with the stored number.
     */
    private void call(String ph) {
        phoneNumber = ph;
        int permissionCheck = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CALL_PHONE);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 123);

        } else {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(phoneNumber));
            startActivity(intent);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // hide keyboard
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getView() is non-null here because onCreateView has already returned the inflated view.
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }


    /**
     * When opening, the arrow points up and the button is placed below the panel (R.id.viewdata)
     * so it slides down with it. When closing, the arrow points down and the button is placed
     * below R.id.data. Both branches use 15 dp side margins and fresh layout params.
     */
    private void showTripInfoAnimation() {
        if (expanded) {
            waiting_showtripInfo_imgB.setImageResource(R.drawable.arrow_up);

            RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            buttonLayoutParams.setMargins(getpixels(15), 0, getpixels(15), 0);
            buttonLayoutParams.addRule(RelativeLayout.BELOW, R.id.viewdata);
            waiting_showtripInfo_imgB.setLayoutParams(buttonLayoutParams);

            expand();
            collapsed = false;
            expanded = false;
        } else {

            waiting_showtripInfo_imgB.setImageResource(R.drawable.arrow_down);

            RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            buttonLayoutParams.setMargins(getpixels(15), 0, getpixels(15), 0);
            buttonLayoutParams.addRule(RelativeLayout.BELOW, R.id.data);
            waiting_showtripInfo_imgB.setLayoutParams(buttonLayoutParams);
            collapse();
            collapsed = true;
            expanded = true;
        }
    }

    /**
     * Converts density-independent pixels to pixels for the current screen; for example, 15 dp at
     * density 2.0 gives 30 px, and the float result is truncated by the int cast.
     */
    public int getpixels(int db) {
        Resources r = getActivity().getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, db, r.getDisplayMetrics());

    }


    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the booking from AppController in case it changed while the fragment was
        // paused; the views are not refilled here.
        book = AppController.getInstance().getBook();
        AppController.getInstance().setFragmentName("WaitingForDriverFragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (helpTimer != null) {
            helpTimer.cancel();
        }
    }

    /**
     * Must be called before the view is created; it affects every instance because the field is
     * static.
     */
    public static void setData(boolean value) {
        notConfirmed = value;
    }

    /**
     * Asks the panel's parent to lay out again; the cast assumes that parent is a LinearLayout.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        ((LinearLayout) waiting_viewdata_layout.getParent()).requestLayout();
    }


    /**
     * Slides the view vertically by its own height. "expand" moves it from above its place down to
     * rest, and any other string moves it from rest up by its height. The listeners switch
     * visibility at the start and end of each slide.
     */
    public void expandOrCollapse(final View v, String exp_or_colpse) {
        TranslateAnimation anim = null;
        if (exp_or_colpse.equals("expand")) {
            anim = new TranslateAnimation(0.0f, 0.0f, -v.getHeight(), 0.0f);


            // In the expand case the view is GONE while it slides and becomes VISIBLE when the
            // slide ends.
            Animation.AnimationListener collapselistener = new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                    v.setVisibility(View.GONE);
                }

                public void onAnimationRepeat(Animation animation) {

                }

                public void onAnimationEnd(Animation animation) {
                    v.setVisibility(View.VISIBLE);
                }
            };

            anim.setAnimationListener(collapselistener);
        } else {
            anim = new TranslateAnimation(0.0f, 0.0f, 0.0f, -v.getHeight());

            // In the collapse case the view stays VISIBLE during the slide and is set to GONE at
            // the end, so it stops taking space only after it has moved.
            Animation.AnimationListener collapselistener = new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                    v.setVisibility(View.VISIBLE);
                }

                public void onAnimationRepeat(Animation animation) {


                }

                public void onAnimationEnd(Animation animation) {
                    v.setVisibility(View.GONE);
                }
            };


            anim.setAnimationListener(collapselistener);
        }

        // Accelerate the animation
        AccelerateInterpolator interpolator = new AccelerateInterpolator(0.9f);
        // Set the interpolator
        anim.setInterpolator(interpolator);
        // Each slide takes 500 ms, and the interpolator makes it start slowly and speed up.
        anim.setDuration(500);
        v.startAnimation(anim);
    }

    /**
     * The panel is made visible before the animator grows its height from 0. The same animator is
     * reused on every expand, so the target height is the one measured at first pre-draw.
     */
    private void expand() {
        mLinearLayout.setVisibility(View.VISIBLE);
        mAnimator.start();
    }

    /**
     * Builds a new animator from the current height down to 0; this local shadows the field, so
     * the expand animator is left unchanged.
     */
    private void collapse() {
        int finalHeight = mLinearLayout.getHeight();
        ValueAnimator mAnimator = slideAnimator(finalHeight, 0);
        // At height 0 the panel would still be laid out, so the listener sets it to GONE once the
        // animation ends.
        mAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // Height=0, but it set visibility to GONE
                mLinearLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        mAnimator.start();
    }

    /**
     * Each frame writes the animated int into the panel's layout height. For example, 0 to 240
     * sets heights rising toward 240, and setLayoutParams triggers a relayout each time.
     */
    private ValueAnimator slideAnimator(int start, int end) {

        ValueAnimator animator = ValueAnimator.ofInt(start, end);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator)
            {
                //Update Height
                int value = (Integer) valueAnimator.getAnimatedValue();

                ViewGroup.LayoutParams layoutParams = mLinearLayout.getLayoutParams();
                layoutParams.height = value;
                mLinearLayout.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    /**
     * A flat rate selects the flat wording for the fare label, and otherwise the estimated wording
     * is used; only the preference changes, not the label on screen. The fare is shown with the
     * currency sign and stored in preferences and in AppController.tripCost, so the next
     * onCreateView uses it without a request.
     */
    @Override
    public void updateSuccess(String result, boolean isFalteRate) {
        if (isFalteRate) {
            SharedPreferencesManager.getInstance(getActivity()).setString(getResources().getString(R.string.address_estimated_text_pref), getResources().getString(R.string.falt_address_text));
        } else {
            SharedPreferencesManager.getInstance(getActivity()).setString(getResources().getString(R.string.address_estimated_text_pref), getResources().getString(R.string.estimated_address_text));
        }
        waiting_costValue_textV.setText(getActivity().getResources().getString(R.string.dollar_sign) + result);
        SharedPreferencesManager.getInstance(getActivity()).setString(getResources().getString(R.string.estimated_fare_pref), result);
        AppController.tripCost = result;

    }

    @Override
    public void updateError(String errorMessge) {

    }



    @Override
    public void updateBookingStateError(String errorMessage) {

    }

    @Override
    public void updateBookingStateSuccefully(Booking book) {

    }
    @Override
    public void updateVoucherError(String errorMessage) {

    }

    @Override
    public void updateVoucherSuccefully(String success) {

    }

    /**
     * Socket state changes are only logged; this screen does not react to them.
     */
    @Override
    public void GetSocketResponse(String state, JSONObject responce) {
        Log.e("wwww", state);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 123 is the one used in call(). The call is retried with the stored number only when
        // the first result is PERMISSION_GRANTED; an empty result array counts as denied.
        switch (requestCode) {
            case 123:
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    call(phoneNumber);
                } else {
                    Log.d("TAG", "Call Permission Not Granted");
                }
                break;
            default:
                break;
        }
    }

}
