/*
 * Handles the confirm button of the match reminder dialog that MessageHandler builds for code 410
 * with arg1 2. In state 60 it first leaves the current table and returns to the hall. It then
 * promotes the pending match ids to current ones, builds a fresh match game view and shows it with
 * looping music. Finally it closes any showing match popup and clears rematchPending, which the
 * reminder set.
 */
package com.norvelix;

import android.content.DialogInterface;

import com.game.PacketBuilder;
import com.umeng.analytics.MobclickAgent;
import app.core.DebugLog;
import app.core.GameConfig;
import app.mahjong.table.GameView;

final class RematchConfirmListener implements DialogInterface.OnClickListener {

	final MessageHandler handler;

	RematchConfirmListener(MessageHandler messageHandler) {
		handler = messageHandler;
	}

	@Override
	public final void onClick(DialogInterface dialog,
			int which) {
		dialog.dismiss();
		DebugLog.log("clientState = " + handler.activity.stateCode);

		if (handler.activity.stateCode == 60) {
			DebugLog.log("退出游戏到大厅1111!");
			if (handler.activity.game != null) {
				// The leave packet uses the seat of players[0]. The game is then released and
				// nulled, so the next code 1 message builds a new GameController.
				byte[] seatPacket = PacketBuilder
						.buildLeave(handler.activity.game.board.desk.players[0].seat);
				handler.activity.sendBytes(seatPacket);

				handler.activity.game.release();
				handler.activity.game = null;
			}
			PhoneMajiongActivity.leaveGameToHall(handler.activity);
		}

		// The ids are copied before GameConfig.minId is set from gameId, so minId follows the new
		// match.
		handler.activity.dayMatch.gameId = handler.activity.dayMatch.pendingGameId;
		handler.activity.dayMatch.matchIndex = handler.activity.dayMatch.pendingMatchIndex;
		handler.activity.dayMatch.subMatchIndex = handler.activity.dayMatch.pendingSubMatchIndex;

		GameConfig.minId = handler.activity.dayMatch.gameId;
		DebugLog.log("case 410 比赛提醒 gameid="
				+ handler.activity.dayMatch.gameId + " matchindex="
				+ handler.activity.dayMatch.matchIndex + " matchindex="
				+ handler.activity.dayMatch.subMatchIndex
				+ " ConstVar.GAMETYPE=" + GameConfig.minId);

		handler.activity.dayMatch.clearGameView();
		handler.activity.dayMatch.resetMatch();

		// Any previous view is released before a new one is built with flag false. Code 421
		// instead reuses an existing view.
		if (handler.activity.dayMatch.gameView != null) {
			handler.activity.dayMatch.gameView.release();
			handler.activity.dayMatch.gameView = null;
		}

		handler.activity.dayMatch.gameView = new GameView(handler.activity,
				handler.activity.dayMatch.matchInfo, false);
		handler.activity.dayMatch.gameView.attach(handler.activity);
		handler.activity.setContentView(handler.activity.dayMatch.gameView);
		handler.activity.soundPlayer.playMusic(R.raw.game, true);

		MobclickAgent.onEvent(handler.activity, "jjc");
		if (handler.activity.dayMatch.getFirstDialog() != null
				&& handler.activity.dayMatch.getFirstPopup().isShowing()) {
			handler.activity.dayMatch.getFirstPopup().dismiss();
		}
		if (handler.activity.dayMatch.getAnchorView() != null
				&& handler.activity.dayMatch.getSecondPopup().isShowing()) {
			handler.activity.dayMatch.getSecondPopup().dismiss();
		}
		handler.activity.dayMatch.rematchPending = false;
	}
}
