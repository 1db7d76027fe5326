/*
 * Holds VIP animation frame tables and animations, and draws a VIP level tip box at one of four
 * fixed screen spots. All four static draw methods follow one pattern. Each draws a 370-by-35
 * rounded box in half-transparent black, then the label from getVipName in 24px bold white text.
 * The text starts 10 pixels in from the box's left edge, with its baseline 8 pixels above the
 * box's bottom. Nothing in this class builds the frame arrays or animations; releaseVipBitmaps
 * only clears them, along with the Resources reference.
 */
package com.melvitix;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.util.Logger;

public final class VipOverlay {

	private Resources resources;

	/**
	 * Six numbered animation slots that pair with vipFrames0..5 by name; this class only sets them
	 * to null.
	 */
	public DiscardPile vipAnimation0;
	public DiscardPile vipAnimation1;
	public DiscardPile vipAnimation2;
	public DiscardPile vipAnimation3;
	public DiscardPile vipAnimation4;
	public DiscardPile vipAnimation5;

	public int[] vipFrames0;
	public int[] vipFrames1;
	public int[] vipFrames2;
	public int[] vipFrames3;
	public int[] vipFrames4;
	public int[] vipFrames5;

	public long frameTime;
	public long startTime;
	public boolean showVipTip0 = false;
	public boolean showVipTip1 = false;
	public boolean showVipTip2 = false;

	public boolean showVipTip3 = false;
	public long pauseTime;

	public long lastUpdateTime;

	/* 牌桌 (DeskView) 按会员等级 1..6 建立的帧和动画, 以及四家会员提示的开关和开始时间 */
	public int[] vip1Frames, vip2Frames, vip3Frames, vip4Frames, vip5Frames, vip6Frames;
	public DiscardPile vip1Anim, vip2Anim, vip3Anim, vip4Anim, vip5Anim, vip6Anim;
	public boolean tipShown0, tipShown1, tipShown2, tipShown3;
	public long tipTime0, tipTime1, tipTime2, tipTime3;

	public VipOverlay(Context context) {
		this.resources = context.getResources();

	}

	/**
	 * Maps VIP type 1..6 to its label with the win-less prize chance.
	 */
	private static String getVipName(short vipType) {
		// Any other type, including 0, keeps this empty string, so the draw methods then show an
		// empty box.
		String info = "";
		if (1 == vipType) {
			info = "初级会员(未赢牌有10%几率开奖)";
		} else if (2 == vipType) {
			info = "高级会员(未赢牌有15%几率开奖)";
		} else if (3 == vipType) {
			info = "白银会员(未赢牌有20%几率开奖)";
		} else if (4 == vipType) {
			info = "黄金会员(未赢牌有30%几率开奖)";
		} else if (5 == vipType) {
			info = "铂金会员(未赢牌有40%几率开奖)";
		} else if (6 == vipType) {
			info = "钻石会员(未赢牌有50%几率开奖)";
		}

		return info;
	}

	public static void drawVipTipBottom(Canvas canvas, short vType) {
		try {
			Paint backPaint = new Paint();
			backPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
			// Alpha 128 of 255 lets the table show through the box at about half strength.
			backPaint.setARGB(128, 0, 0, 0);

			// Coordinates are fixed canvas pixels and are not multiplied by any GameConfig scale
			// factor.
			RectF rectf = new RectF(410, 500, 780, 535);
			canvas.drawRoundRect(rectf, 10, 10, backPaint);

			Paint paint = new Paint();
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			paint.setFakeBoldText(true);
			paint.setTextSize(24);
			paint.setColor(Color.WHITE);

			String text = getVipName(vType);
			float xValue = 420;
			// x 420 is the box's left edge 410 plus 10, and y 527 is its bottom 535 minus 8, which
			// keeps the 24px text inside the 35px box.
			float yValue = 527;
			canvas.drawText(text, xValue, yValue, paint);

		} catch (Exception err) {
			// A failing draw is logged and swallowed, so only this tip is skipped for the frame.
			Logger.log("Exception err in drawVipTip0: " + err.toString());
		}
	}

	/**
	 * Same box and text as drawVipTipBottom, placed at 60..430 by 170..205, with the text at 70,
	 * 197.
	 */
	public static void drawVipTipLeft(Canvas canvas, short vType) {
		try {
			Paint backPaint = new Paint();
			backPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
			backPaint.setARGB(128, 0, 0, 0);

			RectF rectf = new RectF(60, 170, 430, 205);
			canvas.drawRoundRect(rectf, 10, 10, backPaint);

			Paint paint = new Paint();
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			paint.setFakeBoldText(true);
			paint.setTextSize(24);
			paint.setColor(Color.WHITE);

			String text = getVipName(vType);
			float xValue = 70;
			float yValue = 197;
			canvas.drawText(text, xValue, yValue, paint);

		} catch (Exception err) {
			Logger.log("Exception err in drawVipTip1: " + err.toString());
		}
	}

	/**
	 * Same layout at 410..780 by 50..85, with the text baseline at 77.
	 */
	public static void drawVipTipTop(Canvas canvas, short vType) {
		try {
			Paint backPaint = new Paint();
			backPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
			backPaint.setARGB(128, 0, 0, 0);

			RectF rectf = new RectF(410, 50, 780, 85);
			canvas.drawRoundRect(rectf, 10, 10, backPaint);

			Paint paint = new Paint();
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			paint.setFakeBoldText(true);
			paint.setTextSize(24);
			paint.setColor(Color.WHITE);

			String text = getVipName(vType);
			float xValue = 420;
			float yValue = 77;
			canvas.drawText(text, xValue, yValue, paint);

		} catch (Exception err) {
			Logger.log("Exception err in drawVipTip2: " + err.toString());
		}
	}

	/**
	 * Same layout at 855..1225 by 147..182, with the text at 865, 174.
	 */
	public static void drawVipTipRight(Canvas canvas, short vType) {
		try {
			Paint backPaint = new Paint();
			backPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
			backPaint.setARGB(128, 0, 0, 0);

			RectF rectf = new RectF(855, 147, 1225, 182);
			canvas.drawRoundRect(rectf, 10, 10, backPaint);

			Paint paint = new Paint();
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			paint.setFakeBoldText(true);
			paint.setTextSize(24);
			paint.setColor(Color.WHITE);

			String text = getVipName(vType);
			float xValue = 865;
			float yValue = 174;
			canvas.drawText(text, xValue, yValue, paint);

		} catch (Exception err) {
			Logger.log("Exception err in drawVipTip3: " + err.toString());
		}
	}

	/**
	 * Clears both groups of frame tables and animations and the Resources reference; fields that
	 * are already null are left alone.
	 */
	public final void releaseVipBitmaps() {
		try {

			if (this.resources != null) {
				this.resources = null;
			}

			if (this.vipFrames0 != null) {
				for (byte i = 0; i < this.vipFrames0.length; i++) {
					this.vipFrames0[i] = 0;
				}
				this.vipFrames0 = null;
			}

			if (this.vipFrames1 != null) {
				for (byte i = 0; i < this.vipFrames1.length; i++) {
					this.vipFrames1[i] = 0;
				}
				this.vipFrames1 = null;
			}

			if (this.vipFrames2 != null) {
				for (byte i = 0; i < this.vipFrames2.length; i++) {
					this.vipFrames2[i] = 0;
				}
				this.vipFrames2 = null;
			}

			if (this.vipFrames3 != null) {
				for (byte i = 0; i < this.vipFrames3.length; i++) {
					this.vipFrames3[i] = 0;
				}
				this.vipFrames3 = null;
			}

			if (this.vipFrames4 != null) {
				for (byte i = 0; i < this.vipFrames4.length; i++) {
					this.vipFrames4[i] = 0;
				}
				this.vipFrames4 = null;
			}

			if (this.vipFrames5 != null) {
				for (byte i = 0; i < this.vipFrames5.length; i++) {
					this.vipFrames5[i] = 0;
				}
				this.vipFrames5 = null;
			}

			if (this.vipAnimation0 != null) {
				this.vipAnimation0 = null;
			}

			if (this.vipAnimation1 != null) {
				this.vipAnimation1 = null;
			}

			if (this.vipAnimation2 != null) {
				this.vipAnimation2 = null;
			}

			if (this.vipAnimation3 != null) {
				this.vipAnimation3 = null;
			}
			
			if (this.vipAnimation4 != null) {
				this.vipAnimation4 = null;
			}

			if (this.vipAnimation5 != null) {
				this.vipAnimation5 = null;
			}
			// The per-level tables are dropped without zeroing their entries first, unlike the
			// numbered tables above.
			vip1Frames = vip2Frames = vip3Frames = vip4Frames = vip5Frames = vip6Frames = null;
			vip1Anim = vip2Anim = vip3Anim = vip4Anim = vip5Anim = vip6Anim = null;
		} catch (Exception err) {
			Logger.log("Exception in releaseVIPBitmap err:" + err.toString());
		}
	}
}
