/*
 * Feeds the exchange grid from ExchangeManager's static prize table: one cell per row of ITEMS,
 * shown with the bitmap at the same index in the manager's images. Those images must be loaded
 * before the grid draws, because getView indexes the array directly.
 */
package com.solsalio;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvelix.R;

/** One grid cell per prize: image, name and price. */
final class ExchangeAdapter extends BaseAdapter {

	private final ExchangeActivity activity;

	ExchangeAdapter(ExchangeActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return ExchangeManager.ITEMS.length;
	}

	@Override
	public Object getItem(int position) {
		return ExchangeManager.ITEMS[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			// Reuses a recycled cell when one is passed and inflates a new cell only otherwise.
			// Every field is then set again, so a reused cell shows no stale data.
			view = LayoutInflater.from(activity).inflate(R.layout.exchange_item, parent, false);
		}
		// Column 1 gives the name, and columns 3 and 4 give the price. For example, the second row
		// shows 300翡翠 600积分.
		String[] item = ExchangeManager.ITEMS[position];
		((ImageView) view.findViewById(R.id.exchange_item_img))
				.setImageBitmap(ExchangeManager.getInstance(null).images[position]);
		((TextView) view.findViewById(R.id.exchange_item_name)).setText(item[1]);
		((TextView) view.findViewById(R.id.exchange_item_price)).setText(ExchangeManager.price(item));
		return view;
	}
}
