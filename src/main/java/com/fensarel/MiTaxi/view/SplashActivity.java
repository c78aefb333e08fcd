/*
 * Splash screen that registers itself with AppController, asks AppPresenter for the company's
 * remote configuration, fades in the logo and calls openMyLocation. The presenter reports back
 * through saveAppConfig, which writes the API URL, country, campaign flag and a force-update flag
 * to shared preferences. When the fade-in ends, that stored flag is read and chooses between the
 * update panel and the home panel with login and sign-up. A saved login with network skips
 * straight to the login screen. Clicks go through UIManager or open the store listing.
 */
package com.fensarel.MiTaxi.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fensarel.MiTaxi.BuildConfig;
import com.fensarel.MiTaxi.R;
import com.fensarel.MiTaxi.presenter.interfaces.AppContract;
import com.fensarel.MiTaxi.presenter.presenters.AppPresenter;
import com.fensarel.MiTaxi.view.components.storage.SharedPreferencesManager;

public class SplashActivity extends BaseFensarelActivity implements
		View.OnClickListener, AppContract.view {
	ImageView logoImage;
	private ImageView footer_image;
	LinearLayout homeLayout;
	private RelativeLayout con;
	private Animation fadeOut;
	TextView login, signup;
	/**
	 * Boxed; assigned in initializeView before the animation listener can unbox it.
	 */
	private Boolean saveLogin;
	private LinearLayout update_layout;
	private TextView update_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_splash);
		AppController.getInstance().setActivity(SplashActivity.this);
		// Clears the current fragment name; onResume does the same when returning here.
		AppController.getInstance().setFragmentName(null);
		getConfiguration();
		initializeView();
		AppController.getInstance().openMyLocation();

	}

	private void getConfiguration() {
		// The activity is both the context and the view callback that receives saveAppConfig or
		// updateError.
		new AppPresenter(this, this).getConfiguration(BuildConfig.companyId);
	}

	/**
	 * An update is forced only when the server asks for it and has a newer version than this one.
	 */
	@Override
	public void saveAppConfig(String appVersion, String apiUrl, String updateNow, String nodeUrl,
							  String country, String locale, boolean haveCamp) {
		SharedPreferencesManager prefs = SharedPreferencesManager.getInstance(this);
		prefs.setString(getString(R.string.api_url_pref), apiUrl);
		// Example: updateNow "true", appVersion "12" and VERSION_CODE 10 store true. With
		// updateNow "false", false is stored without parsing appVersion, since && short-circuits.
		// A non-numeric appVersion with updateNow "true" throws NumberFormatException.
		prefs.setBoolean(getString(R.string.update_now_pref), Boolean.parseBoolean(updateNow)
				&& Integer.parseInt(appVersion) > BuildConfig.VERSION_CODE);
		prefs.setString(getString(R.string.country_pref), country);
		prefs.setBoolean(getString(R.string.have_camp_pref), haveCamp);
	}

	@Override
	public void updateError(String error) {
	}

	private void initializeView() {
		logoImage = (ImageView) findViewById(R.id.logo_image);
		footer_image = (ImageView) findViewById(R.id.footer_image);
		homeLayout = (LinearLayout) findViewById(R.id.home_layout);
		update_layout = (LinearLayout) findViewById(R.id.update_layout);
		con = (RelativeLayout) findViewById(R.id.con);
		login = (TextView) findViewById(R.id.login);

		signup = (TextView) findViewById(R.id.signup);
		update_btn = (TextView) findViewById(R.id.update_btn);
		update_btn.setOnClickListener(this);
		login.setOnClickListener(this);
		signup.setOnClickListener(this);
		login.setTypeface(AppController.getInstance().getRegular());
		signup.setTypeface(AppController.getInstance().getRegular());

		// If reading the flag throws, the preference is overwritten with false and login is
		// treated as not saved.
		try {
			saveLogin = SharedPreferencesManager.getInstance(SplashActivity.this).getBoolean(
					getResources().getString(R.string.saveLogin_pref), false);
		} catch (Exception e) {
			saveLogin = false;
			SharedPreferencesManager.getInstance(SplashActivity.this).setBoolean(
					getResources().getString(R.string.saveLogin_pref), false);
		}
		Animation fadeIn = AnimationUtils.loadAnimation(SplashActivity.this,
				R.anim.mainfadein);
		logoImage.startAnimation(fadeIn);
		fadeIn.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Animation bottom_up = AnimationUtils.loadAnimation(SplashActivity.this,
						R.anim.bottom_up);
				// The flag is read only now, so it reflects whatever saveAppConfig has stored by
				// the time the fade-in ends; in this branch only the update panel is shown.
				if (SharedPreferencesManager.getInstance(SplashActivity.this).getBoolean(
						getResources().getString(R.string.update_now_pref), false)) {
					con.startAnimation(bottom_up);
					update_layout.setVisibility(View.VISIBLE);
				} else {
					// Saved login with a network connection goes straight to the login screen
					if (saveLogin) {
						if (AppController.getInstance().isNetworkStatusAvialable(
								getApplicationContext())) {
							UIManager.startlogin(SplashActivity.this, true);
							// Finishing removes the splash, so back from login does not return to
							// it.
							finish();
							return;
						}
					}
					// Reached with no saved login, or with a saved login but no network.
					con.startAnimation(bottom_up);
					homeLayout.setVisibility(View.VISIBLE);
				}
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		AppController.getInstance().setFragmentName(null);
	}

	@Override
	public void onClick(View v) {
		// Separate ifs; at most one matches because each compares against a different view.
		if (v.equals(login)) {
			UIManager.startlogin(SplashActivity.this, true);
		}
		if (v.equals(signup)) {
			UIManager.startRegisteration(SplashActivity.this);
		}
		if (v.equals(update_btn)) {
			final String appPackageName = getPackageName();

			try {
				// Tries the Play Store app through the market scheme and falls back to the web
				// listing when no app handles it.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://details?id=" + appPackageName)));
			} catch (ActivityNotFoundException anfe) {
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("http://play.google.com/store/apps/details?id="
								+ appPackageName)));
			}
		}

	}

}
