package com.solsalio;

import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvelix.R;
import com.util.GameConfig;

/**
 * The exchange form of one prize. On confirm it checks the input and posts to the handler 'what' 1 to
 * 6 (the tips: empty phone, phones differ, empty address, empty ID number, empty name, bad name) or 7
 * with arg1 = the prize kind and obj = the fields ExchangeHandler reads, one String each.
 */
final class ExchangePopup implements View.OnClickListener {

	private final ExchangeActivity activity;
	private final Handler handler;
	private final PopupWindow window;
	private final TextView nameText;
	private final TextView countText;
	private final EditText phoneEdit;
	private final EditText phoneAgainEdit;
	private final EditText addressEdit;
	private final EditText idEdit;
	private final EditText nameEdit;
	private String[] item;

	ExchangePopup(ExchangeActivity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
		View view = LayoutInflater.from(activity).inflate(R.layout.exchange_popup, null);
		window = new PopupWindow(view, (int) (640 * GameConfig.scaleX), ViewGroup.LayoutParams.WRAP_CONTENT);
		nameText = (TextView) view.findViewById(R.id.exchange_pop_title);
		countText = (TextView) view.findViewById(R.id.exchange_pop_counts);
		phoneEdit = (EditText) view.findViewById(R.id.exchange_pop_phone);
		phoneAgainEdit = (EditText) view.findViewById(R.id.exchange_pop_phone2);
		addressEdit = (EditText) view.findViewById(R.id.exchange_pop_address);
		idEdit = (EditText) view.findViewById(R.id.exchange_pop_idnumber);
		nameEdit = (EditText) view.findViewById(R.id.exchange_pop_name);
		view.findViewById(R.id.exchange_pop_ok).setOnClickListener(this);
		view.findViewById(R.id.exchange_pop_cancel).setOnClickListener(this);
	}

	PopupWindow getPopupWindow() {
		return window;
	}

	/** Shows the user's counts: feicui, points, the four props and the exchange notice. */
	void refresh(int feicuiCount, int pointsCount, String exchangeInfo, int rewardA, int rewardB,
			int rewardC, int rewardD) {
		countText.setText("翡翠 " + feicuiCount + "  积分 " + pointsCount + "  道具 " + rewardA + "/"
				+ rewardB + "/" + rewardC + "/" + rewardD + "\n" + exchangeInfo);
	}

	/** Opens the form for item (a row of ExchangeManager.ITEMS), with the fields its kind asks for. */
	void show(String[] item) {
		this.item = item;
		int kind = Integer.parseInt(item[2]);
		int post = kind == 2 || kind == 3 ? View.VISIBLE : View.GONE;
		nameText.setText(item[1] + "    " + ExchangeManager.price(item));
		phoneEdit.setVisibility(kind == 4 ? View.GONE : View.VISIBLE);
		phoneAgainEdit.setVisibility(kind == 1 ? View.VISIBLE : View.GONE);
		addressEdit.setVisibility(post);
		idEdit.setVisibility(post);
		nameEdit.setVisibility(post);
		window.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.exchange_pop_cancel) {
			window.dismiss();
			return;
		}
		int kind = Integer.parseInt(item[2]);
		String phone = text(phoneEdit);
		String[] fields = {item[0]};
		int what = 7;
		if (kind == 1) {
			String again = text(phoneAgainEdit);
			what = phone.length() == 0 ? 1 : !phone.equals(again) ? 2 : 7;
			fields = new String[] {item[0], phone, again};
		} else if (kind != 4) {
			String address = text(addressEdit);
			String id = text(idEdit);
			String name = text(nameEdit);
			what = phone.length() == 0 ? 1 : address.length() == 0 ? 3 : id.length() == 0 ? 4
					: name.length() == 0 ? 5 : !name.matches("[^\\d\\s]{2,}") ? 6 : 7;
			fields = new String[] {item[0], phone, address, id, name};
		}
		handler.obtainMessage(what, kind, 0, fields).sendToTarget();
	}

	private static String text(EditText edit) {
		return edit.getText().toString().trim();
	}
}
