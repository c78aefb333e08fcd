/*
 * Builds one list row for each scheduled HistoryBooking, reading the list passed to the
 * constructor. Each getView call inflates a new view_schdule_item row, sets fonts through
 * AppController and shows the AFDate-formatted date and time, the confirmation number and
 * car_type_name. It then passes the booked pickup and destination to fillData, which spreads each
 * address over two lines.
 */
package com.fensarel.MiTaxi.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fensarel.MiTaxi.R;
import com.fensarel.MiTaxi.model.HistoryBooking;
import com.fensarel.MiTaxi.model.Location;
import com.fensarel.MiTaxi.view.AppController;
import com.fensarel.MiTaxi.view.components.dates.AFDate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The type Schedule adapter.
 */
public class ScheduleAdapter extends ArrayAdapter<String> {
	private final Activity context;
	/**
	 * Refers to the caller's list, not a copy. getCount and getView read it directly, while
	 * ArrayAdapter's own list stays empty.
	 */
	private ArrayList<HistoryBooking> schedules = new ArrayList<>();

	/**
	 * Instantiates a new Schedule adapter.
	 *
	 * @param context the context
	 * @param trips   the trips
	 */
	public ScheduleAdapter(Activity context, ArrayList<HistoryBooking> trips) {
		super(context, R.layout.view_schdule_item);
		this.context = context;
		this.schedules = trips;
	}

	@Override
	public int getCount() {
		return schedules.size();
	}

	public String getItem(String position) {
		return position;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * No row is recycled; a new one is inflated for each position, so a hidden address line never
	 * carries over to another booking.
	 */
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater
				.inflate(R.layout.view_schdule_item, null, true);
		TextView time = (TextView) rowView.findViewById(R.id.time);
		TextView from = (TextView) rowView.findViewById(R.id.pickup);
		TextView from2 = (TextView) rowView.findViewById(R.id.waiting_pickup_textV2);
		TextView to = (TextView) rowView.findViewById(R.id.destination);
		TextView to2 = (TextView) rowView.findViewById(R.id.waiting_destination_textV2);
		TextView car = (TextView) rowView.findViewById(R.id.car_Capacity);
		TextView confirmationNumber = (TextView) rowView.findViewById(R.id.confirmationNumber);
		TextView trip_number_title = (TextView) rowView.findViewById(R.id.trip_number_title);

		AppController.getInstance().setMediumFont(trip_number_title);
		AppController.getInstance().setBlackFont(confirmationNumber);
		AppController.getInstance().setMediumFont(time);
		AppController.getInstance().setMediumFont(to);
		AppController.getInstance().setMediumFont(to2);
		AppController.getInstance().setMediumFont(car);

		// Date and time are joined with a hyphen and parsed as one string with
		// sourceDateTimeFormat, so that format has to expect the hyphen between them. The output
		// uses desiredDateFormatSchedule.
		time.setText(AFDate.convertFormat(
				schedules.get(position).date
						+ "-" + schedules.get(position).time, context.getResources()
						.getString(R.string.sourceDateTimeFormat), context.getResources()
						.getString(R.string.desiredDateFormatSchedule)));

		confirmationNumber.setText(schedules.get(position).confirmation_no);

		// The destination comes first and the pickup second, as fillData declares its parameters.
		fillData(schedules.get(position).tolocation,
				schedules.get(position).fromlocation, from, from2, to, to2);

		car.setText(schedules.get(position).car_type_name);
		return rowView;
	}

	/**
	 * Uses the same splitting as the history list. The first two comma pieces go on the main line,
	 * and the third and fourth (or only the third when there are exactly three) go on the second
	 * line, which is hidden when there are fewer than three. A null location or address is
	 * swallowed separately for pickup and destination.
	 */
	public void fillData(Location tolocation, Location fromlocation,
						 TextView from, TextView from2, TextView to, TextView to2) {
		try {
			List<String> adressList = Arrays.asList(fromlocation.address
					.split(","));
			if (adressList.size() > 1) {
				String s = adressList.get(0) + "," + adressList.get(1);
				from.setText(s);

			}
			if (adressList.size() > 3) {
				String s = adressList.get(2) + "," + adressList.get(3);
				from2.setText(s);
			} else if (adressList.size() == 3) {
				String s = adressList.get(2);
				from2.setText(s);
			} else {
				from2.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}

		try {
			List<String> adressList = Arrays.asList(tolocation.address
					.split(","));
			if (adressList.size() > 1) {
				String s = adressList.get(0) + "," + adressList.get(1);
				to.setText(s);
			}
			if (adressList.size() > 3) {
				String s = adressList.get(2) + "," + adressList.get(3);
				to2.setText(s);
			} else if (adressList.size() == 3) {
				String s = adressList.get(2);
				to2.setText(s);
			} else {
				to2.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}
	}
}
