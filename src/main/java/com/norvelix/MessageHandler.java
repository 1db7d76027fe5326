/*
 * Turns each Message posted to this Handler into a UI action on the shared PhoneMajiongActivity,
 * choosing the action by msg.what and, for codes 410, 500, 800 and 900, also by msg.arg1. Most
 * branches either close the activity's wait dialog, switch the content view between the table, the
 * hall and the match view, show a toast or dialog, or build a packet with PacketBuilder and send
 * it through activity.sendBytes. The branches read and write activity fields such as waitDialog,
 * alertDialog, player and dayMatch, so they share state with anything else that posts here. The
 * dialog and view listeners receive this handler and reach the activity through its activity
 * field. One branch posts code 424 back through PhoneMajiongActivity.handler, so that step runs
 * only after the current message has been handled.
 */
package com.norvelix;

import android.app.AlertDialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.util.BitmapLoader;
import com.util.Logger;
import com.popup.BoardPanel;
import com.popup.ChairManager;
import com.popup.EffectHelper;
import com.game.PacketBuilder;
import com.popup.PlayerState;
import com.popup.RoomData;
import com.popup.SessionHolder;
import com.popup.SoundEffects;
import com.popup.StatusPanel;
import com.popup.TableController;
import com.popup.ToastManager;
import app.core.DebugLog;
import app.mahjong.hint.HintItem;
import match.DayMatchClient;
import app.mahjong.table.GameView;

import java.util.List;

/**
 * Created with no Looper argument, so handleMessage runs on the Looper of the thread that
 * constructs it.
 */
final class MessageHandler extends Handler {

	/**
	 * Shared with the listener classes, which read and change the activity's fields through
	 * handler.activity.
	 */
	final PhoneMajiongActivity activity;

	MessageHandler(PhoneMajiongActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Every branch runs inside this try. A wrong obj type, a null field or a bad number only
		// logs what and arg1, and that message is dropped. Later messages are still handled.
		try {
			DebugLog.log("msg.what=" + msg.what);
			switch (msg.what) {
			// The GameController is created once and then reused by later code 1 messages. It is
			// attached to the activity before it becomes the content view.
			case 1:
				// Every branch that closes the wait dialog uses this same sequence: a null check,
				// then cancel, dismiss and clearWaitDialog.
				if (activity.waitDialog != null) {
					activity.waitDialog.cancel();
					activity.waitDialog.dismiss();
					PhoneMajiongActivity.clearWaitDialog(activity);
				}

				if (activity.game == null) {
					activity.game = new GameController(activity
							.getApplicationContext());
					activity.game.attach(activity);
				}
				activity.setContentView(activity.game);

				break;
			case 2: {
				if (activity.chatPopup != null) {
					activity.chatPopup.hide();
				}

				// The numbered log lines between the resets show which singleton threw. The catch
				// below logs only what and arg1.
				Logger.log("case 2 111");
				ChairManager.getInstance(null).reset();

				Logger.log("case 2 222");
				StatusPanel.getInstance(null, null).reset();

				Logger.log("case 2 333");
				PlayerState.getInstance(null, null).refresh();

				Logger.log("case 2 444");
				TableController.init(null).refresh();

				Logger.log("case 2 555");
				BoardPanel.init(null).reset();

				PhoneMajiongActivity.showHall(activity);
				PhoneMajiongActivity.leaveGameToHall(activity);

				// When a match client exists, its countdown is reset to 10 and the flag on its
				// game view is cleared. This happens after the hall is shown.
				if (activity.dayMatch != null) {
					activity.dayMatch.countdownSeconds = 10;
					if (activity.dayMatch.gameView != null)
						activity.dayMatch.gameView.zhanjiView = false;
				}
			}
				break;
			case 3:
				if (activity.waitDialog != null) {
					activity.waitDialog.cancel();
					activity.waitDialog.dismiss();
					PhoneMajiongActivity.clearWaitDialog(activity);
				}
				BitmapLoader.show(activity, (String) msg.obj, 0, true);
				break;
			case 122: {
				if (activity.waitDialog != null) {
					activity.waitDialog.cancel();
					activity.waitDialog.dismiss();
					PhoneMajiongActivity.clearWaitDialog(activity);
				}

				String message = (String) msg.obj;
				// arg2 is narrowed to a byte, so values above 127 wrap: 200 becomes -56.
				activity.showDialog(message, (byte) msg.arg2);
			}
				break;
			case 123: {
				activity.showDialog((String) msg.obj);
			}
				break;
			case 130:
				if (activity.waitDialog != null) {
					activity.waitDialog.cancel();
					activity.waitDialog.dismiss();
					PhoneMajiongActivity.clearWaitDialog(activity);
				}
				// 更新房间列表信息
				activity.roomAdapterFirst.notifyDataSetChanged();
				Logger.log("roomInfo = " + activity.firstRoomData.roomCount);
				// The list is swapped to this adapter only when rooms exist and the list view is
				// present. Otherwise, whether the count is 0 or the view is missing, only the text
				// message appears. Codes 131 to 133 repeat this with the second, third and fourth
				// adapters.
				if ((activity.firstRoomData.roomCount > 0)
						&& (activity.roomListView != null)) {
					activity.roomListView.setAdapter(activity.roomAdapterFirst);
					activity.roomListView.setVisibility(View.VISIBLE);
					activity.roomListView.bringToFront();
				} else {
					BitmapLoader.show(activity, "没有获取到房间信息,请稍后再试", 0, false);
				}
				break;
			case 131: // 更新房间列表信息 福彩
				
				if (activity.waitDialog != null) {
					activity.waitDialog.cancel();
					activity.waitDialog.dismiss();
					PhoneMajiongActivity.clearWaitDialog(activity);
				}
				activity.roomAdapterSecond.notifyDataSetChanged();
				Logger.log("roomInfo_facai = " + activity.secondRoomData.roomCount);
				if ((activity.secondRoomData.roomCount > 0)
						&& (activity.roomListView != null)) {
					activity.roomListView.setAdapter(activity.roomAdapterSecond);
					activity.roomListView.setVisibility(View.VISIBLE);
					activity.roomListView.bringToFront();
				} else {
					BitmapLoader.show(activity, "没有获取到房间信息", 0, false);
				}
				break;
			case 132: // 更新房间列表信息 74
				
				if (activity.waitDialog != null) {
					activity.waitDialog.cancel();
					activity.waitDialog.dismiss();
					PhoneMajiongActivity.clearWaitDialog(activity);
				}
				activity.roomAdapterThird.notifyDataSetChanged();
				Logger.log("roomInfo_74 = " + activity.thirdRoomData.roomCount);
				if ((activity.thirdRoomData.roomCount > 0) && (activity.roomListView != null)) {
					activity.roomListView.setAdapter(activity.roomAdapterThird);
					activity.roomListView.setVisibility(View.VISIBLE);
					activity.roomListView.bringToFront();
				} else {
					BitmapLoader.show(activity, "没有获取到房间信息", 0, false);
				}
				break;
			case 133: // 更新房间列表信息 不封顶
				if (activity.waitDialog != null) {
					activity.waitDialog.cancel();
					activity.waitDialog.dismiss();
					PhoneMajiongActivity.clearWaitDialog(activity);
				}
				activity.roomAdapterFourth.notifyDataSetChanged();
				Logger.log("roomInfo_bufengding = " + activity.fourthRoomData.roomCount);
				if ((activity.fourthRoomData.roomCount > 0)
						&& (activity.roomListView != null)) {
					activity.roomListView.setAdapter(activity.roomAdapterFourth);
					activity.roomListView.setVisibility(View.VISIBLE);
					activity.roomListView.bringToFront();
				} else {
					BitmapLoader.show(activity, "没有获取到房间信息", 0, false);
				}
				break;
			case 140: {
				if (activity.waitDialog != null) {
					activity.waitDialog.cancel();
					activity.waitDialog.dismiss();
					PhoneMajiongActivity.clearWaitDialog(activity);
				}
				String text = (String) msg.obj;
				BitmapLoader.show(activity, text, 1, true);
			}
				break;
			case 150: // 领取低保,金币返回
				// arg1 is 849's valueB: 1 relief, 2 claimed coins. The gold text is refreshed in every
				// branch, even when neither branch matches.
				if (1 == msg.arg1) {
					// State 60 is the same state in which RematchConfirmListener sends a leave
					// packet for the player's seat before returning to the hall.
					if (60 == activity.stateCode) {
						BitmapLoader.show(activity, "系统已经帮您成功领取低保,请返回大厅重新入座!",
								1, false);
					} else {
						PhoneMajiongActivity.showToast(activity, "领取低保成功!");
					}
				} else if (2 == msg.arg1) {
					PhoneMajiongActivity.showToast(activity, "领取金币成功!");
				}
				activity.moneyText.setText(Long
						.toString(activity.player.coins));
				break;
				
			case 160: // 功能未开放
				if (activity.waitDialog != null) {
					activity.waitDialog.cancel();
					activity.waitDialog.dismiss();
					PhoneMajiongActivity.clearWaitDialog(activity);
				}
				BitmapLoader.show(activity, "功能暂未开放", 1, true);
				break;
			case 180:
				if (60 == activity.stateCode) {
					PhoneMajiongActivity.showNoCoinsDialog(activity);
				}
				break;
			case 201:
				// A logout packet is sent only when a player object exists. The analytics event
				// and the finishing of both activities happen either way.
				if (activity.player != null) {
					activity.sendBytes(PacketBuilder.buildLogoutRequest(activity.player.uid));
				}
				MobclickAgent.onEvent(activity, "loginout");

				// 退出整个程序
				Logger.log("退出整个程序!");
				// The exit flag is set and the login activity finished only when its static
				// instance is non-null. This activity always finishes.
				if (LoginActivity.instance != null) {
					PhoneMajiongActivity.setExitFlag(activity);
					LoginActivity.instance.finish();
				}

				Logger.log("退出整个程序222!");
				activity.finish();
				break;
			case 204:
				
				Logger.log("showhall-->signed=" + activity.signedToday);
				if (!activity.signedToday)// 没签到
				{
					// The animation is stored on the activity so that PreDrawAnimationStarter can
					// reach it. The listener stays registered and returns true, so start is called
					// on every pre-draw pass of the icon.
					activity.waitAnimation = ((AnimationDrawable) activity.fudaiIcon
							.getBackground());
					activity.fudaiIcon
							.getViewTreeObserver()
							.addOnPreDrawListener(
									new PreDrawAnimationStarter(MessageHandler.this));
				} else {
					// Resource 0 removes the icon's background.
					activity.fudaiIcon.setBackgroundResource(0);
				}
				break;
			case 205: // 签到失败
				BitmapLoader.show(activity, "获取签到失败", 1, true);
				break;
			case 206: // 正在领取金币
				activity.showDialog("正在领取,请稍候...");
				break;
			case 207: // 初始显示正在获取签到信息
				BitmapLoader.show(activity, "正在获取签到信息,请稍候...", 1, true);
				break;
				
			case 220:
				if (activity.waitDialog != null) {
					activity.waitDialog.cancel();
					activity.waitDialog.dismiss();
					PhoneMajiongActivity.clearWaitDialog(activity);
				}
				PhoneMajiongActivity.showToast(
						activity,
						"您购买的" + activity.rechargeCoins + "金币已经成功到账");
				// The same rechargeCoins value is shown in the toast and added here. A second 220
				// message adds it again.
				activity.player.coins += activity.rechargeCoins;
				activity.moneyText.setText(Long
						.toString(activity.player.coins));
				break;
			case 400:
			{
				// arg1 carries the chat index, and the text goes out with the activity's chatSeat.
				String chatMessage = activity.player.nickname + "说道："
						+ msg.obj;
				int chatIndex = msg.arg1;
				Logger.log("发送聊天消息 :消息为" + chatMessage + " chatindex="
						+ chatIndex);
				byte[] chatPacket = PacketBuilder.buildChatPacket(activity.chatSeat, chatMessage,
						chatIndex);
				activity.sendBytes(chatPacket);
			}

				break;
			case 410: {
				// arg1 selects the sub-command, arg2 its option, and obj optional text.
				int cmd = msg.arg1;
				String content = "";
				DebugLog.log("case 410-->msg.arg1=" + msg.arg1
						+ " msg.arg2=" + msg.arg2 + " msg.obj="
						+ msg.obj);
				switch (cmd) {
				case 1:
				{
					if (msg.arg2 == 1) {
						activity.dayMatch.showChatPanel();
					} else if (msg.arg2 == 2) {// 隐藏对话框
						activity.dayMatch.hideChatPanel();
					} else if (msg.arg2 == 3) {// 隐藏对话框 并发离开消息 返回大厅
						// For option 3 the panel is shown and hidden, an exit-room request is sent
						// with the player's token, and any open alert is dismissed. Code 424 is
						// then posted, so updateState runs only after this message returns.
						activity.dayMatch.showChatPanel();
						activity.dayMatch.hideChatPanel();

						activity.sendBytes(PacketBuilder.buildExitRoomRequest(activity.player.token));
						
						DebugLog.log("case 410 arg1=3 关闭对话框");

						if (activity.alertDialog != null
								&& activity.alertDialog.isShowing()) {
							activity.alertDialog.dismiss();
						}
						PhoneMajiongActivity.handler
								.sendEmptyMessage(424);
					}

					if (msg.obj != null) {
						content = (String) msg.obj;
						// Text is shown only when it is non-blank after trimming.
						if (content != null && ! content.trim().equals("")){
							BitmapLoader.show(activity, content, 1, true);
						}

					}
				}
					break;
				case 2: // 比赛提醒
				{
					// Any earlier alert is dismissed and dropped before the reminder replaces it.
					if (activity.alertDialog != null) {
						if (activity.alertDialog.isShowing()) {
							activity.alertDialog.dismiss();
						}
						activity.alertDialog = null;
					}

					String ss = (String) msg.obj;
					activity.alertDialog = new AlertDialog.Builder(activity).create();
					activity.alertDialog.setTitle("比赛提醒");
					activity.alertDialog.setMessage(ss);
					activity.alertDialog.setButton("确定",
							new RematchConfirmListener(MessageHandler.this));

					activity.alertDialog.setButton2("取消",
							new ExitToHallClickListener(MessageHandler.this));
					// Neither touching outside the dialog nor the back key closes it, so the user
					// must press one of the two buttons.
					activity.alertDialog.setCanceledOnTouchOutside(false);
					activity.alertDialog.setCancelable(false);
					activity.alertDialog.show();

					// Stays true until RematchConfirmListener sets it back to false.
					activity.dayMatch.rematchPending = true;
				}
					break;
				case 5: // 显示提示框
				{
					if (msg.obj != null) {
						content = (String) msg.obj;
						if (content != null && ! content.trim().equals("")){
							BitmapLoader.show(activity, content, 1, true);
						}
					}
					if (activity.waitDialog != null) {
						activity.waitDialog.cancel();
						activity.waitDialog.dismiss();
						PhoneMajiongActivity.clearWaitDialog(activity);
					}

					// The heartbeat is stopped after the text and the wait dialog are handled.
					activity.heartbeat.stop();
				}
					break;
				case 6: // 刷新战绩
				{
					DebugLog.log("case 410 我要开始操作战绩了");
					// 如果是 0.1是初始化了、2是战绩Popup刷新
					if (msg.arg2 == 0) {
						// Option 0 initializes the record data and then blocks this handler's
						// thread for 300 ms. Option 1 only initializes it. Option 2 only dismisses
						// the popup, and only when it is showing.
						activity.initZhanjiData();
						try {
							Thread.sleep(300);
						} catch (Exception e) {
						}
					} else if (msg.arg2 == 1) {
						activity.initZhanjiData();
					} else if (msg.arg2 == 2// 弹出框在显示
							&& activity.zhanjiPopup != null
							&& activity.zhanjiPopup.isShowing()) {
						activity.zhanjiPopup.dismiss();
					}
				}
					break;
				case 7:
				{
					// Only option 1 acts. Any other arg2 does nothing.
					switch (msg.arg2) {
					case 1:
						activity.dayMatch.refreshMatch();
						break;
					default:
						break;
					}
				}
					break;
				default:
					break;
				}
			}
				break;
			case 411: // 重置比赛
			{
				DayMatchClient.reset();
			}
				break;
			case 412:
			{
				// obj must be a HintItem array; any other type throws and is caught.
				HintItem[] messages = (HintItem[]) msg.obj;
				activity.dayMatch.updateHints(messages);
			}
				break;
			case 413: // 更新比赛位置列表
			{
				List linkedList = ((List) msg.obj);
				activity.dayMatch.updateList(linkedList);
			}
				break;
			case 414:
			{
				// obj must be a non-null Integer. Unboxing null throws and is caught, and so does
				// any other type.
				int rank = ((Integer) msg.obj).intValue();
				activity.dayMatch.setRank(rank);
			}
				break;
			case 415: // 更新比赛等级
			{
				int rank = ((Integer) msg.obj).intValue();
				activity.dayMatch.setLevel(rank);
			}
				break;
			case 416: {
				// An open alert is dismissed before the new dialog appears. If obj is null, the
				// reason reads "null".
				String info = "";
				if (activity.alertDialog != null
						&& activity.alertDialog.isShowing()) {
					activity.alertDialog.dismiss();
				}
				AlertDialog.Builder resetBuilder = new AlertDialog.Builder(
						activity);
				resetBuilder.setTitle("比赛取消");
				info = "取消原因:" + msg.obj;

				resetBuilder.setMessage(info);
				resetBuilder.setPositiveButton("确定",
						new ResetRoomClickListener(MessageHandler.this));

				resetBuilder.create().show();
			}
				break;
			case 417:
			{
				// arg1 0 or 1 shows the result text, built from nickname, match name and obj, and
				// then sends an exit-room request. arg1 2 shows obj in a non-cancelable dialog
				// whose button goes to RetryConnectClickListener. Any other arg1 does nothing.
				if (msg.arg1 == 0
						|| msg.arg1 == 1) {
					String str2 = "亲爱的"
							+ activity.player.nickname
							+ "您在["
							+ activity.dayMatch.getMatchName()
							+ "]"
							+ "中获得了第"
							+ msg.obj;

					ResultDialog resultDialog = new ResultDialog(
							activity, activity, str2);
					resultDialog.show();

					activity.sendBytes(PacketBuilder.buildExitRoomRequest(activity.player.token));
				} else if (msg.arg1 == 2) {
					new AlertDialog.Builder(activity)
							.setTitle("系统提示")
							.setMessage((String) msg.obj)
							.setPositiveButton(
									"确认",
									new RetryConnectClickListener(MessageHandler.this))
							.setCancelable(false).show();
				}
			}

				break;
			case 418:
				// Code 418 initializes the record data, waits 300 ms and then reaches 419, so
				// initZhanjiData runs twice. Code 419 runs it once.
				DebugLog.log("case 410 我要开始操作战绩了");
				activity.initZhanjiData();
				try {
					Thread.sleep(300);
				} catch (Exception e) {
				}
				// falls through
			case 419:
				activity.initZhanjiData();
				break;
			case 420:
				if (activity.zhanjiPopup != null
						&& activity.zhanjiPopup.isShowing()) {
					activity.zhanjiPopup.dismiss();
				}
				break;
			case 421: {
				// Either match popup is closed only when it is showing.
				if (activity.dayMatch != null) {
					if (activity.dayMatch.getFirstDialog() != null
							&& activity.dayMatch.getFirstPopup().isShowing()) {
						activity.dayMatch.getFirstPopup().dismiss();
					}
					if (activity.dayMatch.getAnchorView() != null
							&& activity.dayMatch.getSecondPopup().isShowing()) {
						activity.dayMatch.getSecondPopup().dismiss();
					}
				}
				// The match game view is built with flag true only when none exists, so an
				// existing view is reused. RematchConfirmListener instead always builds a new view
				// with flag false.
				if (activity.dayMatch.gameView == null) {
					Logger.log("init dmGameView");
					activity.dayMatch.gameView = new GameView(
							activity, activity.dayMatch.matchInfo, true);
					activity.dayMatch.gameView.attach(activity);
				}
				activity.setContentView(activity.dayMatch.gameView);
				activity.soundPlayer.playMusic(R.raw.game, true);
				MobclickAgent.onEvent(activity, "jjc");
			}
				break;
			case 422: {
				activity.dayMatch.resetMatch();
			}
				break;
			case 423:
			{
				if (activity.alertDialog != null
						&& activity.alertDialog.isShowing()) {
					activity.alertDialog.dismiss();
				}
			}
				break;
			case 424:
			{
				activity.dayMatch.updateState();
				// The popup is shown at the center of the anchor only when it is not already
				// showing. The flag is cleared either way, so each time showPending is set, the
				// popup is shown at most once.
				if (activity.dayMatch.showPending) {
					if (!activity.dayMatch.getSecondPopup().isShowing()) {
						activity.dayMatch.getSecondPopup().showAtLocation(activity.dayMatch.getAnchorView(), Gravity.CENTER, 0, 0);
							
					}
					activity.dayMatch.showPending = false;
				}
			}
				break;
			case 425: {
				int matchcode = msg.arg1;
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);

				builder.setTitle("报名提示")
						.setMessage(
								"您已经报名其他" + matchcode + "场比赛，报名本场比赛将会退出其他比赛，是否继续报名？")
						.setNegativeButton("取消",
								new CancelGameClickListener(MessageHandler.this))
						.setPositiveButton("确认",
								new ResumeGameClickListener(MessageHandler.this))
						.setCancelable(false).show();
			}
				break;
			case 426: {
				AlertDialog.Builder rebuilder = new AlertDialog.Builder(activity);

				// The dialog cannot be cancelled, so the only way out is its button, which goes to
				// ExitAppClickListener.
				rebuilder.setTitle("重连失败")
						.setMessage("重连失败，请重新登陆！")
						.setPositiveButton("确认",
								new ExitAppClickListener(MessageHandler.this))
						.setCancelable(false).show();
			}
				// falls through
			case 500:
				// obj's type depends on arg1: a Long for 1, a Short for 2, 3 and 4.
				switch (msg.arg1) {
				case 1: {
					// intValue keeps the low 32 bits, so 3000000000 is sent as -1294967296.
					Long gold = (Long) msg.obj;
					byte[] coinPacket = PacketBuilder.buildCoinPacket((byte) 2,
							gold.intValue());
					activity.sendBytes(coinPacket);
				}
					break;
				case 2: // 使用香烟
				{
					Short cigaretteId = (Short) msg.obj;

					// A cigarette id of zero or below sends nothing.
					if (cigaretteId.shortValue() > 0) {
						byte[] commonPacket = PacketBuilder.buildCoinPacket(
								(byte) 3, cigaretteId.intValue());
						activity.sendBytes(commonPacket);
					}
				}
					break;
				case 3: // 使用道具
				{
					Short itemidShort = (Short) msg.obj;

					// The effect and state 2 are applied for any id. The toast appears only for a
					// positive id.
					EffectHelper.getInstance(null).playCoinEffect(activity.username,
							itemidShort.shortValue());
					PlayerState.getInstance(null, null).setState((byte) 2);

					if (itemidShort.shortValue() > 0) {
						ToastManager.getInstance().show("下一局系统将默认使用"
								+ Integer.toString(itemidShort.shortValue())
								+ "根香烟!");
					}
				}
					break;
				case 4: {
					Short itemLabel = (Short) msg.obj;
					PlayerState.getInstance(null, null).setName(itemLabel.toString());
				}
					break;
				default:
					break;
				}
				break;
			case 600:
			{
				String msgString = (String) msg.obj;
				// obj holds unit price, quantity and money, one space apart, for example "1200 5
				// 30". Fewer than three parts throws and is caught below.
				String[] parts = msgString.split(" ");
				// Unit price and quantity are cast to short, so 40000 becomes -25536.
				PlayerState.getInstance(null, null).setUnitPrice((short) Integer.parseInt(parts[0]));
				PlayerState.getInstance(null, null).setQuantity((short) Integer.parseInt(parts[1]));
				PlayerState.getInstance(null, null).setMoney(Integer.parseInt(parts[2]));
				// The table is reset after all three values are stored.
				TableController.init(null).reset();
			}
				break;
			case 800:
				// These sub-cases end with return rather than break. Nothing follows the outer
				// switch except the catch, so the effect is the same.
				switch (msg.arg1) {
				case 1:
				{
					byte[] roomPacket = PacketBuilder.buildRoomPacket(SessionHolder.getInstance().getRoom().roomId);
					activity.sendBytes(roomPacket);
				}
					return;
				case 2:
				{
					// Sub-cases 2 and 3 are identical: they refresh the current room and request
					// its info, and do nothing when there is no room.
					RoomData roomData = SessionHolder.getInstance().getRoom();
					if (roomData != null) {
						roomData.refresh();
						byte[] roomInfoPacket = PacketBuilder.buildRoomInfoPacket(roomData.roomId);
						activity.sendBytes(roomInfoPacket);
					}
				}
					return;
				case 3:
				{
					RoomData roomData = SessionHolder.getInstance().getRoom();
					if (roomData != null) {
						roomData.refresh();
						byte[] roomInfoPacket = PacketBuilder.buildRoomInfoPacket(roomData.roomId);
						activity.sendBytes(roomInfoPacket);

					}
				}
					return;
				case 4:
				{
					Byte status = (Byte) msg.obj;
					StatusPanel.getInstance(null, null).setStatus(status.byteValue());
				}
					return;
				case 5:
				{
					SoundEffects.getInstance().stop();
				}
					return;
				case 6:
				{
					// The label shows the room's count only when a room exists. The sound is then
					// started and stopped at once.
					RoomData room = SessionHolder.getInstance().getRoom();
					if (room != null) {
						StatusPanel.getInstance(null, null).label.setText("" + room.count);
					}
					SoundEffects.getInstance().play();
					SoundEffects.getInstance().stop();
				}
					return;
				case 7:
				{
					Byte status = (Byte) msg.obj;
					PlayerState.getInstance(null, null).setState(status.byteValue());
				}
					return;
				case 9:
				{
					ChairManager.getInstance(null).clear();
				}
					return;
				default:
					return;
				}
			case 900:
				
				// Only arg1 1 shows a message. Other values do nothing.
				switch (msg.arg1) {
				case 1: // 获取道具信息
					BitmapLoader.show(activity, "正在获取道具信息,请稍候...", 1,
							true);
					break;

				default:
					break;
				}
				
				break;
			case 1000:
				if (activity.waitDialog != null) {
					activity.waitDialog.cancel();
					activity.waitDialog.dismiss();
					PhoneMajiongActivity.clearWaitDialog(activity);
				}
				PhoneMajiongActivity.showToast(activity, "领取金币失败,请重新登陆领取金币,如果未领取成功,请联系客服!");
				break;
			case 1001:
				activity.timeText.setText((String) msg.obj);
				break;
			case 1002:
				// All three message fields are forwarded, and only when a match price pool exists.
				if (activity.matchPricePool != null) {
					activity.matchPricePool.dispatch(msg.arg1, msg.arg2, msg.obj);
				}
			default:
				break;
			}
		} catch (Exception e) {
			Logger.log("Exception PhoneMaJiongActivity initHandler msg what = "
					+ msg.what + " msg.arg1 = " + msg.arg1);
			Logger.log("Exception in initHandler err:" + e.toString());
		}
	}
}
