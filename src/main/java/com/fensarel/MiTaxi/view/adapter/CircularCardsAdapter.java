package com.fensarel.MiTaxi.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fensarel.MiTaxi.R;
import com.fensarel.MiTaxi.model.Car;
import com.fensarel.MiTaxi.view.AppController;

import java.util.ArrayList;

/**
 * The type Circular cards adapter.
 */
public class CircularCardsAdapter extends RecyclerView.Adapter<CircularCardsAdapter.ViewHolder> {
	private ArrayList<Car> data;
	/**
	 * The fragment the cards are shown in.
	 */
	private final Fragment fragment;

	/**
	 * Instantiates a new Circular cards adapter.
	 *
	 * @param cards the cards
	 * @param fragment the fragment
	 */
	public CircularCardsAdapter(ArrayList<Car> cards, Fragment fragment) {
		// The list is kept by reference, so later changes to the caller's list show up here once
		// the adapter is notified.
		this.data = cards;
		this.fragment = fragment;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_shop_card, parent, false);
		return new ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// The photo URL is the base_photo_url string resource followed directly by the car's photo
		// value, with no separator added.
		Glide.with(holder.itemView.getContext()).load(fragment.getResources().getString(R.string.base_photo_url) + data.get(position).photo).into(holder.image);
		holder.name.setText(data.get(position).name);
		AppController.getInstance().setHeavyFont(holder.name);
		holder.pasenger_counts.setText(data.get(position).passengers);
		AppController.getInstance().setMediumFont(holder.pasenger_counts);
		// Fare text is written only when rate has non-whitespace content; a null or blank rate
		// clears it, so a recycled card shows no other car's fare.
		if (data.get(position).rate != null && data.get(position).rate.trim().length() > 0) {
			holder.fareValue.setText(" Fare " + fragment.getString(R.string.dollar_sign) + data.get(position).rate);
			AppController.getInstance().setMediumFont(holder.fareValue);
		} else {
			holder.fareValue.setText("");
		}
	}
	
	@Override
	public int getItemCount() {
		// Returns 0 when the size cannot be read, for example when data is null.
		int count = 0;
		try {
			count = data.size();
		} catch (Exception e) {
		}
		return count;
	}
	
	/**
	 * The type View holder.
	 */
	class ViewHolder extends RecyclerView.ViewHolder {
		private ImageView image;
		private TextView name,pasenger_counts,fareValue;
		/**
		 * Instantiates a new View holder.
		 *
		 * @param itemView the item view
		 */
		public ViewHolder(View itemView) {
			super(itemView);
			image = (ImageView) itemView.findViewById(R.id.image);
			name = (TextView) itemView.findViewById(R.id.name);
			pasenger_counts = (TextView) itemView.findViewById(R.id.num);
			fareValue =(TextView) itemView.findViewById(R.id.fare_v);
		}

	}
}
