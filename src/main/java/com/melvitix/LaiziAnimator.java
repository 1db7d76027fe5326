/*
 * Keeps a table of six drawable ids and one DiscardPile built from it, and draws that animation in
 * a loop at a position the caller gives. initBitmaps fills in whichever of the two fields is still
 * null; scaleMode 1 picks the slaizi ids and any other value the laizi ids. drawFrame does nothing
 * until the animation exists. releaseBitmaps sets both fields back to null, so the next
 * initBitmaps starts over.
 */
package com.melvitix;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;

import com.norvelix.R;
import com.util.GameConfig;
import com.util.Logger;

/**
 * Plays a looping six-frame animation, choosing the small or large frame set from
 * GameConfig.scaleMode.
 */
public final class LaiziAnimator {
	/**
	 * drawFrame reads and writes this object's frameIndex, lastFrameTime, frameDelay and
	 * frameCount fields directly, so all timing state lives here.
	 */
	private DiscardPile animation;
	public int[] frameIds;

	public Resources resources;

	public LaiziAnimator(Context context) {
		this.resources = context.getResources();
	}

	public final void initBitmaps() {
		// Any exception is logged and swallowed, and fields assigned before the failure stay set.
		try {
			if (1 == GameConfig.scaleMode) {
				// frameIds is kept once built, so a later change of scaleMode only takes
				// effect after releaseBitmaps.
				if (this.frameIds == null) {
					this.frameIds = new int[6];
					this.frameIds[0] = R.drawable.slaizi_donghua1;
					this.frameIds[1] = R.drawable.slaizi_donghua2;
					this.frameIds[2] = R.drawable.slaizi_donghua3;
					this.frameIds[3] = R.drawable.slaizi_donghua4;
					this.frameIds[4] = R.drawable.slaizi_donghua5;
					this.frameIds[5] = R.drawable.slaizi_donghua6;
					Logger.log("小分辨率赖子特效动画初始化1");
				}
				// Created only once, so repeated initBitmaps calls keep the running animation and
				// its current frame.
				if (this.animation == null) {
					this.animation = new DiscardPile(300, this.frameIds,
							(short) 0, (short) 0);
					// Starts one before 0, so the first advance in drawFrame lands on frame 0.
					this.animation.frameIndex = -1;
					Logger.log("小分辨率赖子特效动画初始化2");
				}
			} else {
				if (this.frameIds == null) {
					this.frameIds = new int[6];
					this.frameIds[0] = R.drawable.laizi_donghua1;
					this.frameIds[1] = R.drawable.laizi_donghua2;
					this.frameIds[2] = R.drawable.laizi_donghua3;
					this.frameIds[3] = R.drawable.laizi_donghua4;
					this.frameIds[4] = R.drawable.laizi_donghua5;
					this.frameIds[5] = R.drawable.laizi_donghua6;
					Logger.log("大分辨率赖子特效动画初始化2");
				}
				if (this.animation == null) {
					this.animation = new DiscardPile(300, this.frameIds,
							(short) 0, (short) 0);
					this.animation.frameIndex = -1;
					Logger.log("大分辨率赖子特效动画初始化2");
				}
			}
		} catch (Exception err) {
			Logger.log("Exception err in initLaianiBitmap : " + err.toString());
		}
	}

	public final void drawFrame(Canvas canvas, short x,
			short y) {
		try {
			if (this.animation != null) {
				// Position is written on every call, so the caller can move the animation from
				// frame to frame.
				this.animation.x = x;
				this.animation.y = y;

				// advance to the next frame once the frame duration has passed
				if (System.currentTimeMillis() - this.animation.lastFrameTime >= this.animation.frameDelay) {
					this.animation.frameIndex += 1;
					this.animation.lastFrameTime = System.currentTimeMillis();
				}

				// A frameCount of 0 would make the modulo below throw, so nothing is drawn then.
				if (this.animation.frameCount > 0) {
					// Modulo folds the ever-growing index into 0..frameCount-1 so the frames loop;
					// for example, index 13 with 6 frames draws frame 1.
					int index = this.animation.frameIndex
							% this.animation.frameCount;
					this.animation.drawFrame(canvas, index);
				}
			}
			
		} catch (Exception err) {
			Logger.log("Exception in drawLaiziAni err:" + err.toString());
		}
	}

	/**
	 * After this, drawFrame is a no-op until initBitmaps runs again.
	 */
	public final void releaseBitmaps() {
		try {
			if (this.frameIds != null) {
				for (byte i = 0; i < this.frameIds.length; i++) {
					this.frameIds[i] = 0;
				}
				this.frameIds = null;
			}

			if (this.animation != null) {
				this.animation = null;
			}
		} catch (Exception err) {
			Logger.log("Exception in releaseLaiziBitmap err:" + err.toString());
		}
	}
}
