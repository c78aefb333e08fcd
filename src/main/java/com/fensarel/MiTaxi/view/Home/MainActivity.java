/*
 * Hosts a navigation drawer and one content frame, and swaps screens into that frame as fragments.
 * onCreate picks the first screen from the shared AppController state (the booking and the ishome
 * flag). initializeView then binds the drawer rows, the profile header and the click handlers, and
 * each row click replaces the fragment and calls updateSelection to highlight the row by its
 * index. Back navigation does not use the fragment back stack; it reads
 * AppController.getFragmentName and maps each named screen to the screen before it. The prize row
 * goes through PrizePresenter, whose onSuccess and onFail callbacks open follow-up screens, and
 * onActivityResult forwards results to a fragment stored in AppController.
 */
package com.fensarel.MiTaxi.view.Home;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.pkmmte.view.CircularImageView;
import com.fensarel.MiTaxi.R;
import com.fensarel.MiTaxi.presenter.interfaces.PrizeView;
import com.fensarel.MiTaxi.presenter.presenters.PrizePresenter;
import com.fensarel.MiTaxi.view.AppController;
import com.fensarel.MiTaxi.view.BaseFensarelActivity;
import com.fensarel.MiTaxi.view.Config;
import com.fensarel.MiTaxi.view.Home.Help.HelpFragment;
import com.fensarel.MiTaxi.view.Home.History.HistoryFragment;
import com.fensarel.MiTaxi.view.Home.profile.ProfileFragment;
import com.fensarel.MiTaxi.view.Home.trips.NewSchedule.ScheduleFragment;
import com.fensarel.MiTaxi.view.Home.trips.RequestTrip.RequestTripFragment;
import com.fensarel.MiTaxi.view.Home.trips.RequestTrip.SecondRequestTripFragment;
import com.fensarel.MiTaxi.view.Home.trips.tripProcess.TripFragment;
import com.fensarel.MiTaxi.view.UIManager;
import com.fensarel.MiTaxi.view.components.Location.LocationUtil.LocationHandlerMain;
import com.fensarel.MiTaxi.view.components.storage.SharedPreferencesManager;
import com.squareup.picasso.Picasso;

import java.util.Locale;

public class MainActivity extends BaseFensarelActivity implements PrizeView {


    public static int count = 2;
    public static int FIRST_PAGE = 50;
    public static final int LOOPS = 1000;
    private static final int PLAY_SERVICES_REQUEST = 1000;
    private static final int REQUEST_CHECK_SETTINGS = 2000;
    double latitude;
    double longitude;
    /**
     * Holds the fragment and tag most recently chosen by onCreate or backPresed, reassigned just
     * before each replace transaction.
     */
    Fragment frag;
    String tag;


      /**
       * Static so that the static closeDrawer() can reach the drawer without an activity
       * reference; the field points at the views of the most recently created instance.
       */
      private static DrawerLayout mDrawerLayout;
   static LinearLayout mainMenuLayout;
      private ActionBarDrawerToggle mDrawerToggle;

    /**
     * Static header views, looked up again on every initializeView call.
     */
    static CircularImageView profileImage;
    static TextView profilename;

    private TextView home_trips,scheduled_trips,history,helpp,logoutt;
    private ImageView home_image,scheduled_image,history_image,help_image,logout_image;
    LinearLayout history_menue_item, help_menue_item, logout_menue_item,scheduled_trips_menue_item;
    private LinearLayout home_layout;
    private   InputMethodManager imm;
     /**
      * Index of the highlighted drawer row: 0 home, 1 scheduled, 2 history, 3 help, 4 prize, 5
      * logout. It survives repeated initializeView calls, so rebinding repaints the same
      * highlight.
      */
     int index=0;
    private LocationHandlerMain locHandler;

    private Location mLastLocation;


    private GoogleApiClient mGoogleApiClient;

    /**
     * Kept so the same instance can be registered with AppController, which routes
     * onActivityResult to it.
     */
    private ProfileFragment profileF;


    private PrizePresenter presenter;
    /**
     * Set to this in onCreate, so the presenter gets the activity both as its context and as its
     * PrizeView callback.
     */
    private PrizeView listener;
    private LinearLayout prize_menue_item;
    private TextView prize_txt;
    private ImageView prize_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState );
        // Must run before setContentView; Android rejects window feature requests once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_drawer);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerLayout.setClickable(true);
        mainMenuLayout = (LinearLayout) findViewById(R.id.mainMenuLayout);

        // Reads the focused view before anything else, so the soft keyboard is hidden only when
        // some view actually holds focus.
        View view = this.getCurrentFocus();
        listener=this;
        presenter = new PrizePresenter(this,listener);

        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // Registers this instance in the shared AppController so other code can reach the
        // activity.
        AppController.getInstance().setActivity(this);
        AppController.getInstance().setShowLoading(true);
        // Runs only on a fresh start; on recreation the FragmentManager restores the previous
        // fragment itself, and a replace here would throw that restored screen away.
        if(savedInstanceState==null){

            // Chooses the first screen: with no booking and ishome true, RequestTripFragment; with
            // any booking, TripFragment; otherwise RequestTripFragment. Example: ishome false and
            // book null skip both tests and reach the last branch, which shows
            // RequestTripFragment.
            if(AppController.getInstance().ishome&&AppController.getInstance().book==null){

                frag = new RequestTripFragment();
                tag = Config.hometag;
            }

            else if (AppController.getInstance().book!=null){
                frag = new TripFragment();
                tag=Config.triptag;

            }  else {
                frag = new RequestTripFragment();
                tag = Config.hometag;
            }

            FragmentManager frgManager = getSupportFragmentManager();
            frgManager.beginTransaction().replace(R.id.content_frame, frag, tag).commit();
            mDrawerLayout.closeDrawer(mainMenuLayout);



        }
        // Called on both fresh start and recreation, so views and listeners are always bound.
        initializeView();


    }
    /**
     * Looks up every drawer view again, repaints the highlight and reattaches all listeners. It is
     * called again each time the drawer starts opening and after every openFragment, so each step
     * must be safe to repeat: every call creates a new drawer toggle and new click listeners that
     * replace the old ones.
     */
    public void initializeView(){
        profileImage=(CircularImageView)findViewById(R.id.profileImage);
        profilename=(TextView)findViewById(R.id.profilename);

        scheduled_trips_menue_item=(LinearLayout)
                findViewById(R.id.scheduled_trips_layout);

        home_layout =(LinearLayout) findViewById(R.id.home_layout);

        history_menue_item = (LinearLayout)
                findViewById(R.id.history_layout);


        help_menue_item = (LinearLayout) findViewById(R.id.help_layout);


        logout_menue_item = (LinearLayout) findViewById(R.id.logout_layout);

        prize_menue_item  = (LinearLayout) findViewById(R.id.prize_layout);

        home_image = (ImageView) findViewById(R.id.home_image);
        home_trips = (TextView) findViewById(R.id.home_trips);

        scheduled_image= (ImageView) findViewById(R.id.scheduled_image);
        scheduled_trips= (TextView) findViewById(R.id.scheduled_trips);

        history_image=(ImageView) findViewById(R.id.history_image);
        history = (TextView) findViewById(R.id.history);

        help_image=(ImageView) findViewById(R.id.help_image);
        helpp = (TextView) findViewById(R.id.helpp);

        prize_image=(ImageView) findViewById(R.id.prize_image);
        prize_txt = (TextView) findViewById(R.id.prize_txt);

        logout_image=(ImageView) findViewById(R.id.logout_image);
        logoutt = (TextView) findViewById(R.id.logoutt);

        // Repaints the stored index rather than a fixed row; on the first call index is still 0,
        // so home is highlighted.
        updateSelection(index);
        // The prize row appears only when this boolean preference is true; a missing preference
        // defaults to false and hides it.
        if(SharedPreferencesManager.getInstance(this).getBoolean(getResources().getString(R.string.have_camp_pref),false))
            prize_menue_item.setVisibility(View.VISIBLE);
        else prize_menue_item.setVisibility(View.GONE);
        // Without a customer the header keeps whatever the layout shows, and the rest of the
        // method still runs.
        if(AppController.getInstance().getCustomer()!=null) {

            // Capitalises the first name in the English locale, e.g. "mARIA" becomes "Maria". The
            // first name must be non-empty, because substring(0, 1) throws on an empty string.
            String fname =AppController.getInstance().getCustomer().customer.customer_first_name.substring(0, 1).toUpperCase(Locale.ENGLISH)
                    + AppController.getInstance().getCustomer().customer.customer_first_name.substring(1).toLowerCase(Locale.ENGLISH);
            String lname = AppController.getInstance().getCustomer().customer.customer_last_name;

            profilename.setText(fname + " " + lname);
            // Returning here also skips the drawer toggle and every click listener below, not just
            // the photo load.
            if (profileImage == null) return;
            // Loads the photo with Picasso only when its URL string is non-empty, showing the
            // default user drawable while loading.
            if (AppController.getInstance().getCustomer().customer.photo.length() != 0) {
                Picasso.with(this).load(AppController.getInstance().getCustomer().customer.photo)
                        .placeholder(getResources().getDrawable(R.drawable.e_user))
                        .into(profileImage);
            }

        }




        // Only onDrawerStateChanged is overridden, and it acts only at the start of a settle
        // animation. If the drawer is not yet reported open it is opening: the views are rebuilt
        // to refresh the header, the keyboard is hidden and focus moves to the drawer. If it is
        // closing, only the keyboard is hidden.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.home, R.string.drawer_open, R.string.drawer_close) {

            public void onDrawerStateChanged(int newState) {
                if(newState== DrawerLayout.STATE_SETTLING){

                    if (!mDrawerLayout.isDrawerOpen(Gravity.START)) {
                        // This call builds a new toggle and installs it as the drawer listener, so
                        // the toggle running this code is replaced while it executes.
                        initializeView();

                        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

                        try{
                            mDrawerLayout.requestFocus();
                        }catch (Exception e){}
                    } else {

                        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    }

                    // Done on every settle, in both directions, so menu items are rebuilt to match
                    // the drawer state.
                    invalidateOptionsMenu();
                }
            }
        };

        // setDrawerListener keeps a single listener, so after repeated initializeView calls only
        // the newest toggle receives drawer events.
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        // openFragment already calls initializeView, which repaints the old index; the
        // updateSelection(0) afterwards then moves the highlight to home. The help handler uses
        // the opposite order and ends in the same state, because initializeView repaints whatever
        // index is stored.
        home_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 openFragment(new RequestTripFragment(), Config.hometag);
                updateSelection(0);
            }
        });



        // The profile screen is registered in AppController so activity results reach it, and
        // unlike the menu rows it is pushed with a back stack entry. Home stays highlighted
        // because the profile has no row of its own.
        profileImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                profileF = new ProfileFragment();

                updateSelection(0);
                AppController.getInstance().setProfileFragment(profileF);
                openFragmentWithBackStack(profileF, Config.profiletag);
            }
        });



        // Opens the scheduled trips screen and highlights row 1.
        scheduled_trips_menue_item.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openFragment(new ScheduleFragment(), Config.scheduletag);
                updateSelection(1);
            }
        });

        // Opens the history screen and highlights row 2.
        history_menue_item.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                openFragment(new HistoryFragment(), Config.historytag);
                updateSelection(2);
            }
        });

        // Opens the help screen and highlights row 3.
        help_menue_item.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateSelection(3);
                openFragment(new HelpFragment(), Config.helptag);
            }
        });

        // Highlights row 5 just before logout() finishes the activity.
        logout_menue_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                updateSelection(5);
                logout();
            }
        });
        // Does not swap fragments, so initializeView is not called here; the drawer is closed
        // directly. The outcome arrives later through onSuccess or onFail.
        prize_menue_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateSelection(4);
                mDrawerLayout.closeDrawer(mainMenuLayout);
                presenter.getPrizeSattues();
            }
        });

    }
    /**
     * Every branch sets the text colour of all six rows: the chosen row gets the highlight colour
     * and the others black. Icons switch the chosen row to its "_s" drawable, except home, which
     * uses home when chosen and home_un otherwise. Only branch 0 also clears the selected state of
     * the other five icons. An index outside 0 to 5 changes nothing on screen but is still stored.
     */
    public void updateSelection(int ind){
        index  = ind;
        if(index==0){
            home_trips.setTextColor(Color.parseColor("#b11f24"));
            logoutt.setTextColor(Color.parseColor("#000000"));
            prize_txt.setTextColor(Color.parseColor("#000000"));
            scheduled_trips.setTextColor(Color.parseColor("#000000"));
            history.setTextColor(Color.parseColor("#000000"));
            helpp.setTextColor(Color.parseColor("#000000"));
            logout_image.setSelected(false);
            prize_image.setSelected(false);
            scheduled_image.setSelected(false);
            history_image.setSelected(false);
            help_image.setSelected(false);
            // From API 21 the theme-aware getDrawable overload is used; older devices take the
            // single-argument form.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                home_image.setImageDrawable(getResources().getDrawable(R.drawable.home, getApplicationContext().getTheme()));
                logout_image.setImageDrawable(getResources().getDrawable(R.drawable.logout, getApplicationContext().getTheme()));
                 prize_image.setImageDrawable(getResources().getDrawable(R.drawable.prize, getApplicationContext().getTheme()));
                 history_image.setImageDrawable(getResources().getDrawable(R.drawable.history, getApplicationContext().getTheme()));
                 help_image.setImageDrawable(getResources().getDrawable(R.drawable.help, getApplicationContext().getTheme()));
                 scheduled_image.setImageDrawable(getResources().getDrawable(R.drawable.scheduled_trip, getApplicationContext().getTheme()));

             } else {
                home_image.setImageDrawable(getResources().getDrawable(R.drawable.home));
                 logout_image.setImageDrawable(getResources().getDrawable(R.drawable.logout));
                 prize_image.setImageDrawable(getResources().getDrawable(R.drawable.prize));
                 history_image.setImageDrawable(getResources().getDrawable(R.drawable.history));
                 help_image.setImageDrawable(getResources().getDrawable(R.drawable.help));
                 scheduled_image.setImageDrawable(getResources().getDrawable(R.drawable.scheduled_trip));

             }
        }
        else if (index==1){
            home_trips.setTextColor(Color.parseColor("#000000"));
            logoutt.setTextColor(Color.parseColor("#000000"));
            prize_txt.setTextColor(Color.parseColor("#000000"));
            scheduled_trips.setTextColor(Color.parseColor("#b11f24"));
            history.setTextColor(Color.parseColor("#000000"));
            helpp.setTextColor(Color.parseColor("#000000"));
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                home_image.setImageDrawable(getResources().getDrawable(R.drawable.home_un, getApplicationContext().getTheme()));
                logout_image.setImageDrawable(getResources().getDrawable(R.drawable.logout, getApplicationContext().getTheme()));
                prize_image.setImageDrawable(getResources().getDrawable(R.drawable.prize, getApplicationContext().getTheme()));
                history_image.setImageDrawable(getResources().getDrawable(R.drawable.history, getApplicationContext().getTheme()));
                help_image.setImageDrawable(getResources().getDrawable(R.drawable.help, getApplicationContext().getTheme()));
                scheduled_image.setImageDrawable(getResources().getDrawable(R.drawable.scheduled_trip_s, getApplicationContext().getTheme()));
            } else {
                home_image.setImageDrawable(getResources().getDrawable(R.drawable.home_un));
                logout_image.setImageDrawable(getResources().getDrawable(R.drawable.logout));
                prize_image.setImageDrawable(getResources().getDrawable(R.drawable.prize));
                history_image.setImageDrawable(getResources().getDrawable(R.drawable.history));
                help_image.setImageDrawable(getResources().getDrawable(R.drawable.help));
                scheduled_image.setImageDrawable(getResources().getDrawable(R.drawable.scheduled_trip_s));

            }
        }
        else if (index==2){
            home_trips.setTextColor(Color.parseColor("#000000"));
            logoutt.setTextColor(Color.parseColor("#000000"));
            prize_txt.setTextColor(Color.parseColor("#000000"));
            scheduled_trips.setTextColor(Color.parseColor("#000000"));
            history.setTextColor(Color.parseColor("#b11f24"));
            helpp.setTextColor(Color.parseColor("#000000"));
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                home_image.setImageDrawable(getResources().getDrawable(R.drawable.home_un, getApplicationContext().getTheme()));
                logout_image.setImageDrawable(getResources().getDrawable(R.drawable.logout, getApplicationContext().getTheme()));
                prize_image.setImageDrawable(getResources().getDrawable(R.drawable.prize, getApplicationContext().getTheme()));
                history_image.setImageDrawable(getResources().getDrawable(R.drawable.history_s, getApplicationContext().getTheme()));
                help_image.setImageDrawable(getResources().getDrawable(R.drawable.help, getApplicationContext().getTheme()));
                scheduled_image.setImageDrawable(getResources().getDrawable(R.drawable.scheduled_trip, getApplicationContext().getTheme()));
            } else {
                home_image.setImageDrawable(getResources().getDrawable(R.drawable.home_un));
                logout_image.setImageDrawable(getResources().getDrawable(R.drawable.logout));
                prize_image.setImageDrawable(getResources().getDrawable(R.drawable.prize));
                history_image.setImageDrawable(getResources().getDrawable(R.drawable.history_s));
                help_image.setImageDrawable(getResources().getDrawable(R.drawable.help));
                scheduled_image.setImageDrawable(getResources().getDrawable(R.drawable.scheduled_trip));
            }
        }
        else if (index==3){
            home_trips.setTextColor(Color.parseColor("#000000"));
            logoutt.setTextColor(Color.parseColor("#000000"));
            prize_txt.setTextColor(Color.parseColor("#000000"));
            scheduled_trips.setTextColor(Color.parseColor("#000000"));
            history.setTextColor(Color.parseColor("#000000"));
            helpp.setTextColor(Color.parseColor("#b11f24"));
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                home_image.setImageDrawable(getResources().getDrawable(R.drawable.home_un, getApplicationContext().getTheme()));
                logout_image.setImageDrawable(getResources().getDrawable(R.drawable.logout, getApplicationContext().getTheme()));
                prize_image.setImageDrawable(getResources().getDrawable(R.drawable.prize, getApplicationContext().getTheme()));
                history_image.setImageDrawable(getResources().getDrawable(R.drawable.history, getApplicationContext().getTheme()));
                help_image.setImageDrawable(getResources().getDrawable(R.drawable.help_s, getApplicationContext().getTheme()));
                scheduled_image.setImageDrawable(getResources().getDrawable(R.drawable.scheduled_trip, getApplicationContext().getTheme()));
            } else {
                home_image.setImageDrawable(getResources().getDrawable(R.drawable.home_un));
                logout_image.setImageDrawable(getResources().getDrawable(R.drawable.logout));
                prize_image.setImageDrawable(getResources().getDrawable(R.drawable.prize));
                history_image.setImageDrawable(getResources().getDrawable(R.drawable.history));
                help_image.setImageDrawable(getResources().getDrawable(R.drawable.help_s));
                scheduled_image.setImageDrawable(getResources().getDrawable(R.drawable.scheduled_trip));
            }
        }
        else if (index==4){
            home_trips.setTextColor(Color.parseColor("#000000"));
            logoutt.setTextColor(Color.parseColor("#000000"));
            prize_txt.setTextColor(Color.parseColor("#b11f24"));
            scheduled_trips.setTextColor(Color.parseColor("#000000"));
            history.setTextColor(Color.parseColor("#000000"));
            helpp.setTextColor(Color.parseColor("#000000"));
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                home_image.setImageDrawable(getResources().getDrawable(R.drawable.home_un, getApplicationContext().getTheme()));
                logout_image.setImageDrawable(getResources().getDrawable(R.drawable.logout, getApplicationContext().getTheme()));
                prize_image.setImageDrawable(getResources().getDrawable(R.drawable.prize_s, getApplicationContext().getTheme()));
                history_image.setImageDrawable(getResources().getDrawable(R.drawable.history, getApplicationContext().getTheme()));
                help_image.setImageDrawable(getResources().getDrawable(R.drawable.help, getApplicationContext().getTheme()));
                scheduled_image.setImageDrawable(getResources().getDrawable(R.drawable.scheduled_trip, getApplicationContext().getTheme()));
            } else {
                home_image.setImageDrawable(getResources().getDrawable(R.drawable.home_un));
                logout_image.setImageDrawable(getResources().getDrawable(R.drawable.logout));
                prize_image.setImageDrawable(getResources().getDrawable(R.drawable.prize_s));
                history_image.setImageDrawable(getResources().getDrawable(R.drawable.history));
                help_image.setImageDrawable(getResources().getDrawable(R.drawable.help));
                scheduled_image.setImageDrawable(getResources().getDrawable(R.drawable.scheduled_trip));
            }
        }
        else if (index==5){
            home_trips.setTextColor(Color.parseColor("#000000"));
            logoutt.setTextColor(Color.parseColor("#b11f24"));
            prize_txt.setTextColor(Color.parseColor("#000000"));
            scheduled_trips.setTextColor(Color.parseColor("#000000"));
            history.setTextColor(Color.parseColor("#000000"));
            helpp.setTextColor(Color.parseColor("#000000"));
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                home_image.setImageDrawable(getResources().getDrawable(R.drawable.home_un, getApplicationContext().getTheme()));
                logout_image.setImageDrawable(getResources().getDrawable(R.drawable.logout_s, getApplicationContext().getTheme()));
                prize_image.setImageDrawable(getResources().getDrawable(R.drawable.prize, getApplicationContext().getTheme()));
                history_image.setImageDrawable(getResources().getDrawable(R.drawable.history, getApplicationContext().getTheme()));
                help_image.setImageDrawable(getResources().getDrawable(R.drawable.help, getApplicationContext().getTheme()));
                scheduled_image.setImageDrawable(getResources().getDrawable(R.drawable.scheduled_trip, getApplicationContext().getTheme()));
            } else {
                home_image.setImageDrawable(getResources().getDrawable(R.drawable.home_un));
                logout_image.setImageDrawable(getResources().getDrawable(R.drawable.logout_s));
                prize_image.setImageDrawable(getResources().getDrawable(R.drawable.prize));
                history_image.setImageDrawable(getResources().getDrawable(R.drawable.history));
                help_image.setImageDrawable(getResources().getDrawable(R.drawable.help));
                scheduled_image.setImageDrawable(getResources().getDrawable(R.drawable.scheduled_trip));
            }
        }
    }

    /**
     * Clears the saved-login flag and the stored username and password, drops the current booking,
     * sets ishome back to true and closes the socket session. Only then does it start the login
     * screen and finish this activity.
     */
    private void logout() {

        SharedPreferencesManager.getInstance(this).setBoolean(getResources().getString(R.string.saveLogin_pref),false);
        SharedPreferencesManager.getInstance(this).setString(getResources().getString(R.string.username_pref),"");
        SharedPreferencesManager.getInstance( this).setString(getResources().getString(R.string.password_pref),"");
        AppController.getInstance().setBook(null);
        AppController.getInstance().ishome=true;
        AppController.getInstance().closeSocketSeesion();

        UIManager.startlogin(this, false);

        MainActivity.this.finish();
    }

    /**
     * Replaces the content without a back stack entry, so the system back press cannot pop this
     * screen; backPresed decides where to go by the fragment name instead. Any exception from
     * rebinding the views is swallowed, so a failed rebind leaves the old listeners in place.
     */
    private void openFragment(Fragment frag, String tag){

        FragmentManager frgManager = getSupportFragmentManager();
        frgManager.beginTransaction().replace(R.id.content_frame, frag, tag).commit();
        mDrawerLayout.closeDrawer(mainMenuLayout);
        try{
            initializeView();

        }catch (Exception e){}

    }
    /**
     * Same as openFragment but records a back stack entry under the tag; used only for the profile
     * screen. backPresed still handles ProfileFragment by replacing the content, not by popping
     * this entry.
     */
    private void openFragmentWithBackStack(Fragment frag, String tag){

        FragmentManager frgManager = getSupportFragmentManager();
        frgManager.beginTransaction().replace(R.id.content_frame, frag, tag).addToBackStack(tag).commit();
        mDrawerLayout.closeDrawer(mainMenuLayout);
        try{
            initializeView();
        }catch (Exception e){}
    }


    /**
     * Syncs the toggle indicator with the drawer state after any restore has been applied.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Works on the static fields, so it closes the drawer of the most recently created instance.
     * It needs onCreate to have run at least once, or mDrawerLayout is still null.
     */
    public static void closeDrawer(){
        mDrawerLayout.closeDrawer(mainMenuLayout);
    }

    /**
     * Takes a View so it can serve as a layout onClick handler; it hides the keyboard for that
     * view, then opens the drawer.
     */
    public void openMenue(View view) {
         AppController.getInstance().hideKeyboardFrom(this, view);
        mDrawerLayout.openDrawer(mainMenuLayout);
    }

    /**
     * On the RequestTripFragment screen back ends the whole process instead of navigating; every
     * other screen goes through backPresed.
     */
    @Override
    public void onBackPressed() {

        if(AppController.getInstance().getFragmentName().equalsIgnoreCase("RequestTripFragment")){

            android.os.Process.killProcess(android.os.Process.myPid());
            android.os.Process.killProcess(android.os.Process.myPid());


        }else{

            backPresed(null);
        }

    }

    /**
     * Public and View-taking, so it can also be a layout onClick target. An active trip takes
     * priority over every fragment name and always returns to TripFragment with home highlighted.
     */
    public void backPresed(View v){
        try {
           if(AppController.getInstance().intrip){
               frag = new TripFragment();
              tag = Config.triptag;
               FragmentManager frgManager = getSupportFragmentManager();
               frgManager.beginTransaction().replace(R.id.content_frame, frag, tag).commit();
               mDrawerLayout.closeDrawer(mainMenuLayout);
               updateSelection(0);
               return;
           }
            // The four side screens return to the main screen chosen by the same rules as
            // onCreate.
            if (AppController.getInstance().getFragmentName().equalsIgnoreCase("HelpFragment")
                    || AppController.getInstance().getFragmentName().equalsIgnoreCase("HistoryFragment")
                    || AppController.getInstance().getFragmentName().equalsIgnoreCase("ScheduleFragment")
                    || AppController.getInstance().getFragmentName().equalsIgnoreCase("ProfileFragment")) {

                if(AppController.getInstance().ishome&&AppController.getInstance().book==null){
                    frag = new RequestTripFragment();
                    tag = Config.hometag;
                }

               else if (AppController.getInstance().book!=null){
                    frag = new TripFragment();
                    tag=Config.triptag;

                }  else {
                    frag = new RequestTripFragment();
                    tag = Config.hometag;
                }

                FragmentManager frgManager = getSupportFragmentManager();
                frgManager.beginTransaction().replace(R.id.content_frame, frag, tag).commit();
                mDrawerLayout.closeDrawer(mainMenuLayout);
                updateSelection(0);



            } else if (AppController.getInstance().getFragmentName().equalsIgnoreCase("ConfirmationRequestTripFragment")) {

                if(!AppController.getInstance().editValue.equalsIgnoreCase("edit")) {
                    openFragment(new SecondRequestTripFragment(), Config.secondRequesttag);
                }
                else   {
                    FragmentManager frgManager = getSupportFragmentManager();
                    SecondRequestTripFragment editFragment = new SecondRequestTripFragment();
                    editFragment.setData("edit");
                    frgManager.beginTransaction().replace(R.id.content_frame, editFragment, Config.secondRequesttag).commit();
                    mDrawerLayout.closeDrawer(mainMenuLayout);
                    try {
                        initializeView();
                    } catch (Exception e) {
                    }

                }

            } else if ((AppController.getInstance().getFragmentName().equalsIgnoreCase("SecondRequestTripFragment"))) {
                if(!AppController.getInstance().editValue.equalsIgnoreCase("edit")){
                    frag = new RequestTripFragment();
                    tag = Config.hometag;
                }
                else if (AppController.getInstance().book!=null){
                    frag = new TripFragment();
                    tag=Config.triptag;

                } else {
                    frag = new RequestTripFragment();
                    tag = Config.hometag;
                }
                FragmentManager frgManager = getSupportFragmentManager();
                frgManager.beginTransaction().replace(R.id.content_frame, frag, tag).commit();
            }else  {
                // Any other screen gets the default behaviour: pop the back stack if it has
                // entries, otherwise finish.
                super.onBackPressed();

            }

        }catch (Exception e){
            // Any exception during back handling is only logged, so the press has no further
            // effect.
            Log.e("exception",""+e);
        }
    }

    @Override
    public void onResume(){
        super.onResume();

       // Rebuilds the options menu on every resume.
       invalidateOptionsMenu();
    }


    @Override
    public void onSuccess(String url,String name) {
        UIManager.openReedemResult(this,url,name,false);

    }

    @Override
    public void onFail(String ex) {
        UIManager.startPrizeActivity(this);

    }





    /**
     * Routes the result to at most one fragment: the registered profile fragment if there is one,
     * else the confirmation fragment. While getProfileFragment returns non-null, the confirmation
     * fragment receives nothing.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(AppController.getInstance().getProfileFragment()!=null)
            AppController.getInstance().getProfileFragment().onActivityResult(requestCode, resultCode, data);
        else if(AppController.getInstance().getConfirmationFragment()!=null)
            AppController.getInstance().getConfirmationFragment().onActivityResult(requestCode, resultCode, data);

    }


}
