package com.solsalio;

import android.view.View;

/** The back key of the exchange screen: back to the hall. */
final class BackClickListener implements View.OnClickListener {

	final ExchangeActivity activity;

	BackClickListener(ExchangeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
