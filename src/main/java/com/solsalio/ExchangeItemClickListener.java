package com.solsalio;

import android.view.View;
import android.widget.AdapterView;

/** Opens the exchange popup for the tapped prize, with the counts last read. */
final class ExchangeItemClickListener implements AdapterView.OnItemClickListener {

	final ExchangeActivity activity;

	ExchangeItemClickListener(ExchangeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.popup.refresh(activity.feicuiCount, activity.pointsCount, activity.exchangeInfo,
				activity.rewardA, activity.rewardB, activity.rewardC, activity.rewardD);
		activity.popup.show((String[]) parent.getItemAtPosition(position));
	}
}
