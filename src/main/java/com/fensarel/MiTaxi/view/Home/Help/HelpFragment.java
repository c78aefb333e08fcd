/*
 * Shows the help screen and turns taps on its rows into email, phone-call or payment-help actions
 * through UIManager. onCreateView inflates the layout and calls initilizeView, which looks up the
 * views, sets their fonts and registers this fragment as their click listener. onClick then
 * matches the tapped view against those stored references. The fragment registers its name with
 * AppController when its view is created and again on every resume, and it dismisses the soft
 * keyboard once the activity is created.
 */
package com.fensarel.MiTaxi.view.Home.Help;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fensarel.MiTaxi.R;
import com.fensarel.MiTaxi.view.AppController;
import com.fensarel.MiTaxi.view.UIManager;

public class HelpFragment extends Fragment implements View.OnClickListener {

	/**
	 * Filled by initilizeView; onClick matches taps against these exact instances, so they must
	 * stay the views that have this fragment as their listener.
	 */
	private TextView tripTitle,help_reportIssue_textV,call_title,payment;
	View view;
	RelativeLayout help_report_layout , help_payment_layout , help_call_layout;
	TextView help_call_textV,help_help_textV,help_cancel_textV;

	String mail;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView has returned, so getView() yields the inflated layout whose
		// window token is used to close the keyboard.
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.view_help_fragment,container,false);

		// The name is set again in onResume, so it is current again after the user comes back from
		// another screen.
		AppController.getInstance().setFragmentName("HelpFragment");
		this.getActivity().getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Must come after view is assigned, because every lookup in initilizeView goes through
		// that field.
		initilizeView();
		return view;
	}


	private void initilizeView(){
		tripTitle=(TextView)view.findViewById(R.id.scheduletitle);
		help_reportIssue_textV =(TextView)view.findViewById(R.id.report_issue_title);
		call_title=(TextView)view.findViewById(R.id.call_title);
		payment=(TextView)view.findViewById(R.id.payment);


		help_report_layout = (RelativeLayout)view.findViewById(R.id.reportLayout);
		help_payment_layout = (RelativeLayout) view.findViewById(R.id.payment_layout);


		help_call_layout = (RelativeLayout)view.findViewById(R.id.callLayout);

		AppController.getInstance().setMediumFont(help_reportIssue_textV);
		AppController.getInstance().setMediumFont(call_title);
		AppController.getInstance().setMediumFont(payment);
		AppController.getInstance().setHeavyFont(tripTitle);




		// Forces the call row visible whatever the layout declares.
		help_call_layout.setVisibility(View.VISIBLE);
		// Looks up the same widget as call_title, so both fields point at one TextView.
		help_call_textV = (TextView)view.findViewById(R.id.call_title) ;

		help_call_layout.setOnClickListener(this);
		help_report_layout.setOnClickListener(this);
		help_reportIssue_textV.setOnClickListener(this);
		help_payment_layout.setOnClickListener(this);

	}

	@Override
	public void onResume() {
		super.onResume();
		AppController.getInstance().setFragmentName("HelpFragment");
	}



	@Override
	public void onClick(View v) {
        // Dispatch is by reference against the layout fields; the report row's title takes its
        // own taps. A view that matches none of them does nothing.
        if(v ==help_report_layout || v == help_reportIssue_textV){
        	 // The support address is read from string resources on each tap and handed to
        	 // UIManager.sendEmail.
        	 mail=getResources().getString(R.string.help_email);
        	 UIManager.sendEmail(getActivity(),mail);
		}else if(v==help_call_layout){
			 // The number comes from string resources and is passed straight to
			 // UIManager.startCall.
			 UIManager.startCall(getActivity(),getResources().getString(R.string.help_number));
			
		}else if(v==help_payment_layout){
			UIManager.startPaymentActiviy(getActivity());
		}
		
	}

}
