/*
 * Builds the profile screen from the customer held in AppController, then sends each tap through
 * onClick. Tapping the photo starts an image chooser, save and password change show the shared
 * progress dialog and pass the work to ProfilePresenter, and the payment links open other screens
 * with their own request codes. The presenter reports back through the ProfileView callbacks, and
 * each callback hides the progress dialog before anything else. A picked image is decoded into the
 * photo field and goes out with the next save.
 */
package com.fensarel.MiTaxi.view.Home.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensarel.MiTaxi.R;
import com.fensarel.MiTaxi.model.Customer;
import com.fensarel.MiTaxi.presenter.presenters.profile.ProfilePresenter;
import com.fensarel.MiTaxi.view.AppController;
import com.fensarel.MiTaxi.view.Home.MainActivity;
import com.fensarel.MiTaxi.view.UIManager;
import com.fensarel.MiTaxi.view.components.networking.ProfileView;
import com.squareup.picasso.Picasso;

/**
 * Profile screen: the customer's name, e-mail, phone and photo, the password change, and the way
 * to the payment methods and the cards. The photo is picked through the activity, which hands the
 * result back here.
 */
public class ProfileFragment extends Fragment implements View.OnClickListener, ProfileView {

	/**
	 * Request codes for the screens started here; only PICK_PHOTO is handled in onActivityResult.
	 */
	private static final int PICK_PHOTO = 7, PAYMENT_METHODS = 8, CARDS = 9;

	View view;
	private ImageView profile_photo;
	private EditText profile_fname, profile_lname, profile_email, profile_phone;
	private EditText old_password, new_password, confirm_password;
	private TextView profile_save, change_password, payment_methods, cards;
	private ProfilePresenter mPresenter;
	/**
	 * Null until an image is picked, so a save made without picking passes null to Update.
	 */
	private Bitmap photo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.view_profile_fragment, container, false);
		// MainActivity's Back rules look for this name.
		AppController.getInstance().setFragmentName("ProfileFragment");
		// Created on every view creation, bound to the hosting Activity and to this fragment as
		// its ProfileView.
		mPresenter = new ProfilePresenter(getActivity(), this);
		initilizeView();
		return view;
	}

	private void initilizeView() {
		profile_photo = (ImageView) view.findViewById(R.id.profile_photo);
		profile_fname = (EditText) view.findViewById(R.id.profile_fname);
		profile_lname = (EditText) view.findViewById(R.id.profile_lname);
		profile_email = (EditText) view.findViewById(R.id.profile_email);
		profile_phone = (EditText) view.findViewById(R.id.profile_phone);
		old_password = (EditText) view.findViewById(R.id.old_password);
		new_password = (EditText) view.findViewById(R.id.new_password);
		confirm_password = (EditText) view.findViewById(R.id.confirm_password);
		profile_save = (TextView) view.findViewById(R.id.profile_save);
		change_password = (TextView) view.findViewById(R.id.change_password);
		payment_methods = (TextView) view.findViewById(R.id.payment_methods);
		cards = (TextView) view.findViewById(R.id.cards);

		// Precondition: a FullCustomer must already be stored in AppController, because its
		// customer field is read directly here.
		Customer customer = AppController.getInstance().getCustomer().customer;
		profile_fname.setText(customer.customer_first_name);
		profile_lname.setText(customer.customer_last_name);
		profile_email.setText(customer.customer_email);
		profile_phone.setText(customer.customer_phone);
		// The photo is loaded only for a non-empty URL; otherwise the layout's own image stays in
		// place.
		if (customer.photo != null && customer.photo.length() != 0) {
			Picasso.with(getActivity()).load(customer.photo).placeholder(getResources().getDrawable(R.drawable.e_user))
					.into(profile_photo);
		}

		AppController.getInstance().setRomanFont(profile_fname);
		AppController.getInstance().setRomanFont(profile_lname);
		AppController.getInstance().setRomanFont(profile_email);
		AppController.getInstance().setRomanFont(profile_phone);
		AppController.getInstance().setHeavyFont(profile_save);
		AppController.getInstance().setHeavyFont(change_password);
		AppController.getInstance().setMediumFont(payment_methods);
		AppController.getInstance().setMediumFont(cards);

		profile_photo.setOnClickListener(this);
		profile_save.setOnClickListener(this);
		change_password.setOnClickListener(this);
		payment_methods.setOnClickListener(this);
		cards.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Set again on each resume because the name lives in one shared field that any screen can
		// overwrite.
		AppController.getInstance().setFragmentName("ProfileFragment");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Activity results go to the confirmation screen again once this screen is gone.
		AppController.getInstance().setProfileFragment(null);
	}

	@Override
	public void onClick(View v) {
		if (v == profile_photo) {
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
			// Started from the Activity rather than from the fragment, so the result is delivered
			// to the Activity's onActivityResult first.
			getActivity().startActivityForResult(pick, PICK_PHOTO);
		} else if (v == profile_save) {
			// The edit form's required fields (RegisterActivity.Register in edit mode).
			if (profile_fname.getText().toString().equals("") || profile_email.getText().toString().equals("")
					|| profile_phone.getText().toString().equals("")) {
				AppController.ToastMsg(getResources().getString(R.string.incomplete_registeration_message));
				return;
			}
			// Only the four text fields go into a new Customer; the photo is passed to Update
			// separately.
			Customer customer = new Customer();
			customer.customer_first_name = profile_fname.getText().toString();
			customer.customer_last_name = profile_lname.getText().toString();
			customer.customer_email = profile_email.getText().toString();
			customer.customer_phone = profile_phone.getText().toString();
			// The dialog shown here is hidden by whichever of onSuccess or onFail the presenter
			// calls.
			AppController.getInstance().showDialog(getActivity());
			mPresenter.Update(customer, photo, this);
		} else if (v == change_password) {
			AppController.getInstance().showDialog(getActivity());
			// The three password fields go to the presenter without any check here, together with
			// the session token.
			mPresenter.resetPassword(AppController.getInstance().getToken(), old_password.getText().toString(),
					new_password.getText().toString(), confirm_password.getText().toString());
		} else if (v == payment_methods) {
			UIManager.startAddPayment(getActivity(), true, PAYMENT_METHODS);
		} else if (v == cards) {
			UIManager.startCards(getActivity(), CARDS);
		}
	}

	/**
	 * A picked image becomes the photo that the next save sends.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// All four conditions must hold; a cancelled chooser or a result with no URI leaves the
		// current photo unchanged.
		if (requestCode == PICK_PHOTO && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
			try {
				photo = BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(data.getData()));
				profile_photo.setImageBitmap(photo);
			} catch (Exception e) {
				// An error while opening or reading the stream is reported through onFail, whose
				// hideDialog does nothing when no dialog is showing.
				onFail(e.getMessage());
			}
		}
	}

	/**
	 * The profile was saved; the drawer shows the new name and photo.
	 */
	@Override
	public void onSuccess() {
		// Profile-save success: the dialog is hidden before the host Activity rebuilds its view.
		AppController.getInstance().hideDialog();
		((MainActivity) getActivity()).initializeView();
	}

	@Override
	public void onSuccess(String message) {
		// Password-change success: all three password fields are cleared so the typed values are
		// not left on screen.
		AppController.getInstance().hideDialog();
		old_password.setText("");
		new_password.setText("");
		confirm_password.setText("");
		AppController.ToastMsg(message);
	}

	@Override
	public void onFail(String error) {
		AppController.getInstance().hideDialog();
		AppController.ToastMsg(error);
	}
}
