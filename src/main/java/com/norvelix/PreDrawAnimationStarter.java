/*
 * Starts the activity's waitAnimation on every pre-draw pass, and returns true so drawing
 * proceeds.
 */
package com.norvelix;

import android.view.ViewTreeObserver;

final class PreDrawAnimationStarter implements
		ViewTreeObserver.OnPreDrawListener {

	final MessageHandler handler;

	PreDrawAnimationStarter(MessageHandler messageHandler) {
		handler = messageHandler;
	}

	@Override
	public final boolean onPreDraw() {
		handler.activity.waitAnimation.start();
		return true;
	}
}
