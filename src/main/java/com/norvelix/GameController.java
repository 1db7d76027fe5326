/*
 * A view that owns a DeskView and draws it on a daemon thread into an off-screen bitmap about
 * every FRAME_MS. The finished bitmap is swapped into front under the view's monitor, and the UI
 * thread paints front in a synchronized onDraw, so it never sees half a swap. attach passes the
 * callback to the board and registers this view as the popup host. release stops the loop, waits
 * for the thread, then tears down the board.
 */
package com.norvelix;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.melvitix.GameMessage;
import com.popup.PopupPanel;
import com.util.GameConfig;
import com.util.Logger;

/**
 * 牌局中活动显示的画面. 它拥有牌桌 board (DeskView): 绘制线程每 FRAME_MS 把牌桌画进后台图, 界面线程只把
 * 画好的一张贴上屏幕. 牌桌在收信线程上等的动画 (码牌, 骰子, 发牌) 都由这个循环推进. 触摸、服务器消息、
 * release 和 resume 转给牌桌; attach 把宿主的回调交给牌桌, 之前不能有触摸和消息.
 */
public final class GameController extends View implements Runnable {
	/** 与比赛牌桌 (app.mahjong.table.GameView) 同一帧间隔 */
	static final long FRAME_MS = 30;

	public DeskView board;

	private final Thread renderThread;
	/**
	 * Volatile, so that the write in release reaches the render loop.
	 */
	private volatile boolean running = true;
	/** 界面线程贴的那一张, 和绘制线程正在画的那一张 */
	private Bitmap front, back;

	public GameController(Context context) {
		super(context);
		board = new DeskView(context);
		renderThread = new Thread(this, "game-render");
		renderThread.setDaemon(true);
		renderThread.start();
	}

	public void attach(NetworkCallback callback) {
		board.setCallback(callback);
		PopupPanel.host = this;
	}

	public void dealMessage(GameMessage msg) {
		board.dealMsg(msg);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		board.onTouch(event);
		return true;
	}

	/** 回到前台: 先把后台里没放的码牌、骰子、发牌一次走完, 再恢复逐帧播放 */
	public void resume() {
		// Pending animations finish before inBackground is cleared.
		board.runPendingAnimations();
		board.desk.inBackground = false;
	}

	/** 停下绘制线程, 再拆掉牌桌 */
	public void release() {
		running = false;
		try {
			// The wait is capped at one second, so release cannot block forever.
			renderThread.join(1000);
		} catch (InterruptedException e) {
			Logger.log("GameController release interrupted");
		}
		board.stopAnimations();
		board.destroy();
		// Cleared only if this view still holds the host role.
		if (PopupPanel.host == this) {
			PopupPanel.host = null;
		}
	}

	public void run() {
		while (running) {
			long start = System.currentTimeMillis();
			// Before layout the width is 0, so the fallback is 1280 times scaleX. With scaleX 0.75
			// that gives 960.
			int width = getWidth() > 0 ? getWidth() : (int) (1280 * (GameConfig.scaleX > 0 ? GameConfig.scaleX : 1));
			int height = getHeight() > 0 ? getHeight() : (int) (720 * (GameConfig.scaleY > 0 ? GameConfig.scaleY : 1));
			// After the first swap back is null, so the first two frames each allocate a bitmap.
			// After that, a new one is made only when the size changes.
			if (back == null || back.getWidth() != width || back.getHeight() != height) {
				back = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			}
			board.draw(new Canvas(back));
			synchronized (this) {
				Bitmap drawn = back;
				back = front;
				front = drawn;
			}
			postInvalidate();
			try {
				// The frame sleeps for what is left of FRAME_MS, at least 1 ms. A 12 ms draw
				// sleeps 18 ms.
				Thread.sleep(Math.max(1, FRAME_MS - (System.currentTimeMillis() - start)));
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		if (front != null) {
			canvas.drawBitmap(front, 0, 0, null);
		}
	}
}
