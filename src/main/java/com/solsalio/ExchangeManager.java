package com.solsalio;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.norvelix.R;
import com.util.BitmapLoader;

/**
 * The exchange prizes and their images. One instance; ExchangeActivity loads the images in onCreate
 * and releases them in onDestroy.
 */
final class ExchangeManager {

	/**
	 * Id, name, kind, feicui and points asked. The kind tells ExchangePopup what to ask for: 1 phone
	 * top-up (phone twice), 2 and 3 goods sent by post (phone, address, ID number, name), 4 an
	 * in-game prize (nothing).
	 */
	static final String[][] ITEMS = {
			{"1", "10元话费", "1", "100", "200"},
			{"2", "30元话费", "1", "300", "600"},
			{"3", "充电宝", "2", "800", "1500"},
			{"4", "10000金币", "4", "50", "100"}};
	private static final int[] IMAGES = {R.drawable.exchange_phone10, R.drawable.exchange_phone30,
			R.drawable.exchange_charger, R.drawable.exchange_coins};

	private static ExchangeManager instance;
	private Resources resources;
	Bitmap[] images;

	/** A null context returns the existing instance. */
	static ExchangeManager getInstance(Context context) {
		if (instance == null) {
			instance = new ExchangeManager();
		}
		if (context != null) {
			instance.resources = context.getResources();
		}
		return instance;
	}

	static String price(String[] item) {
		return item[3] + "翡翠 " + item[4] + "积分";
	}

	void loadImages() {
		images = new Bitmap[IMAGES.length];
		for (int i = 0; i < IMAGES.length; i++) {
			images[i] = BitmapLoader.load(resources, IMAGES[i]);
		}
	}

	void releaseImages() {
		if (images != null) {
			for (Bitmap b : images) {
				if (b != null) {
					b.recycle();
				}
			}
			images = null;
		}
	}
}
