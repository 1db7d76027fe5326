/*
 * Pre-draw hook that calls start on the activity's waitAnimation before every draw. Returning true
 * lets each draw proceed.
 */
package com.norvelix;

import android.view.ViewTreeObserver;

/** 等待画面: 图片要画出时开始它的帧动画 (每次画之前都调, start 在播放中不重来) */
final class WaitAnimationListener implements ViewTreeObserver.OnPreDrawListener {
	final PhoneMajiongActivity activity;

	WaitAnimationListener(PhoneMajiongActivity activity) {
		this.activity = activity;
	}

	public final boolean onPreDraw() {
		activity.waitAnimation.start();
		return true;
	}
}
