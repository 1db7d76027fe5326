/*
 * Exchange shop screen. It builds a full-screen landscape layout and sizes each widget from a
 * design dimension times a screen scale factor. It then starts FeicuiCountFetcher behind a
 * progress dialog the user cannot cancel. ExchangeHandler receives messages for this screen and
 * writes the package-private fields below: product, contact details, counts and reward values. It
 * also updates the count label and popup and dismisses the dialog. The handler must exist before
 * the fetcher starts. ExchangeManager images are loaded in onCreate and released in onDestroy.
 */
package com.solsalio;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvelix.R;
import com.umeng.analytics.MobclickAgent;
import com.util.GameConfig;
import com.util.Logger;

public class ExchangeActivity extends Activity {

	Handler handler;

	String userName;
	/**
	 * Text and int forms of the two counts; ExchangeHandler parses the text into the ints when a
	 * what 10, arg1 2 message arrives.
	 */
	String feicuiText = "";
	int feicuiCount;
	String pointsText = "";
	int pointsCount;
	/**
	 * Form fields that ExchangeHandler copies in from a what 7 message before it starts
	 * ExchangeInfoFetcher.
	 */
	String productId = "";
	String phone = "";
	String phoneConfirm = "";
	String address = "";
	String idNumber = "";
	String recipientName = "";
	/**
	 * Reward values that ExchangeHandler passes to popup.refresh after an exchange result.
	 */
	int rewardA = 0;
	int rewardB = 0;
	int rewardC = 0;
	int rewardD = 0;
	String exchangeInfo = "";

	TextView feicuiCountText;
	private ImageView titleImage;
	private TextView headTipText;
	private TextView footTipText;
	private TextView feicuiLabelText;
	private Button backButton;
	private GridView exchangeGrid;
	private ExchangeAdapter exchangeAdapter;
	ExchangePopup popup;
	ProgressDialog progressDialog;
	/**
	 * Keeps at most one dialog. An earlier one is cancelled and replaced, and the new one ignores
	 * back and outside touches until ExchangeHandler or onDestroy dismisses it.
	 */
	final void showProgress(String msg) {
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog.dismiss();
			progressDialog = null;
		}

		
		progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(msg);
		progressDialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Logger.log("ExchangeActivity Create");
		 
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		setContentView(R.layout.exchangeshop);
		 
		// scale factors against the 1280x720 design size, computed once
		if (0 == GameConfig.scaleX && 0 == GameConfig.scaleY) {
			DisplayMetrics dm = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels;
			int height = dm.heightPixels;
			// Makes width the short side and height the long side whatever orientation is
			// reported, so 720x1280 and 1280x720 both give width 720 and height 1280.
			if (height < width) {
				int tmpValue = width;
				width = height;
				height = tmpValue;
			}

			// Long side over 1280 becomes scaleX and short side over 720 becomes scaleY, matching
			// the landscape layout; for example, 1920x1080 gives 1.5 and 1.5.
			GameConfig.scaleX = (float) (height / 1280.0);
			GameConfig.scaleY = (float) (width / 720.0);
		}
		
		// getStringExtra yields null if the launching intent carries no "uname" extra.
		userName = this.getIntent().getStringExtra("uname");

		
		showProgress("正在加载中...");

		// the fetcher posts to the handler, so it exists first
		handler = new ExchangeHandler(this);
		try {
			Logger.log("duihuan-->requestExchangeNum");		
			// Starting this before the views are looked up works only because handleMessage runs
			// on this thread's looper after onCreate returns, by which time feicuiCountText is
			// set.
			new FeicuiCountFetcher(this).start();
		} catch (Exception ex) {
			Logger.log("in requestFeicuiNum thread err " + ex.toString());
		}
		

		// Images loaded here are released in onDestroy through getInstance(null).
		ExchangeManager.getInstance(this).loadImages();
		 
		titleImage = (ImageView) findViewById(R.id.exchange_img_title);
		headTipText = (TextView) findViewById(R.id.exchange_txt_headtip);
		footTipText = (TextView) findViewById(R.id.exchange_txt_foottip);
		feicuiCountText = (TextView) findViewById(R.id.feicuinum);
		feicuiLabelText = (TextView) findViewById(R.id.feicuitxt);
		backButton = (Button) findViewById(R.id.backKey);
		backButton.setOnClickListener(new BackClickListener(this));

		exchangeGrid = (GridView) findViewById(R.id.exchangeList);
		exchangeAdapter = new ExchangeAdapter(this);
		exchangeGrid.setAdapter(exchangeAdapter);
		exchangeGrid.setOnItemClickListener(new ExchangeItemClickListener(this));
		
		 

		Resources resources = this.getResources();

		RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) titleImage
				.getLayoutParams();
		// Widths and left or right margins are scaled by scaleX, heights and top or bottom margins
		// by scaleY; for example, a 100-unit width at scaleX 1.5 becomes 150 pixels.
		rl.width = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.dh_title_width));
		rl.height = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.dh_title_height));
		int marginTop = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.dh_title_top));
		int marginLeft = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.dh_title_left));
		rl.setMargins(marginLeft, marginTop, 0, 0);

		RelativeLayout.LayoutParams bl = (RelativeLayout.LayoutParams) backButton
				.getLayoutParams();
		marginTop = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.back_margintop));
		marginLeft = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.back_marginleft));
		bl.width =  (int) (GameConfig.scaleX * resources.getDimension(R.dimen.back_width));
		bl.height = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.back_height));
		bl.setMargins(marginLeft, marginTop, 0, 0);
		RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) exchangeGrid
				.getLayoutParams();
		marginTop = (int) (GameConfig.scaleY * resources
				.getDimension(R.dimen.exchangeList_top));
		marginLeft = (int) (GameConfig.scaleX * resources
				.getDimension(R.dimen.exchangeList_left));
		int marginBottom = (int) (GameConfig.scaleY * resources
				.getDimension(R.dimen.exchangeList_marginbottom));
		int marginRight = (int) (GameConfig.scaleX * resources
				.getDimension(R.dimen.exchangeList_marginright));
		// The grid gets all four margins set one by one instead of through setMargins, so its
		// bottom and right insets scale too.
		ll.topMargin = marginTop;
		ll.leftMargin = marginLeft;
		ll.bottomMargin = marginBottom;
		ll.rightMargin = marginRight;

		rl = (RelativeLayout.LayoutParams) feicuiCountText.getLayoutParams();
		marginTop = (int) (GameConfig.scaleY * resources
				.getDimension(R.dimen.feicuinum_margintop));
		marginLeft = (int) (GameConfig.scaleX * resources
				.getDimension(R.dimen.feicuinum_marginleft));
		rl.setMargins(marginLeft, marginTop, 0, 0);

		rl = (RelativeLayout.LayoutParams) feicuiLabelText.getLayoutParams();
		marginTop = (int) (GameConfig.scaleY * resources
				.getDimension(R.dimen.feicuiname_margintop));
		marginLeft = (int) (GameConfig.scaleX * resources
				.getDimension(R.dimen.feicuiname_marginleft));
		rl.setMargins(marginLeft, marginTop, 0, 0);

		rl = (RelativeLayout.LayoutParams) headTipText.getLayoutParams();
		marginTop = (int) (GameConfig.scaleY * resources
				.getDimension(R.dimen.exchange_headtip_top));
		marginLeft = (int) (GameConfig.scaleX * resources
				.getDimension(R.dimen.exchange_headtip_left));
		rl.setMargins(marginLeft, marginTop, 0, 0);

		rl = (RelativeLayout.LayoutParams) footTipText.getLayoutParams();
		// Reuses the grid's right margin, so the footer tip lines up with the grid's right edge.
		marginRight = (int) (GameConfig.scaleX * resources
				.getDimension(R.dimen.exchangeList_marginright));
		rl.rightMargin = marginRight;
		

		// The popup is handed the same handler that the fetchers post to.
		popup = new ExchangePopup(this, handler);
		popup.getPopupWindow().setFocusable(true);
		popup.getPopupWindow().setOutsideTouchable(true);
		// PopupWindow dismisses on an outside touch only when it has a background drawable, hence
		// this empty BitmapDrawable.
		popup.getPopupWindow().setBackgroundDrawable(new BitmapDrawable(getResources()));
	}

	@Override
	protected void onDestroy() {

		try {
			Logger.log("销毁兑换图片");
			// Called with null because it is only meant to return the instance loaded in onCreate.
			ExchangeManager.getInstance(null).releaseImages();

			if (this.handler != null) {
				this.handler = null;
			}
 

			if (popup != null) {
				popup = null;
			}

			// Has its own try, so a failure here is logged and super.onDestroy below still runs.
			try {
				backButton = null;
				exchangeGrid = null;
				feicuiCountText = null;
				// Dismissing before the window goes away avoids a leaked-window error.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				progressDialog = null;
			} catch (Exception err) {
				Logger.log("Exception in releaseExchangeControls err:"
						+ err.toString());
			}

			super.onDestroy();
			
			Logger.log("销毁兑换图片1");
		} catch (Exception err) {
			Logger.log("Exception in exchangeActivity ondestroy() err:"
					+ err.toString());
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with the onResume call below so the analytics library can time each visit to this
		// screen.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
