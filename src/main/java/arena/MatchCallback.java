package arena;

import app.mahjong.hint.HintItem;

import java.util.List;

/**
 * What the match (DayMatchClient, GameView, the result and safebox dialogs) asks of the activity; most
 * calls post a handler message (the number in brackets) so the work runs on the UI thread.
 */
public interface MatchCallback {
	/** the own place [414] */
	void postRank(int rank);

	/** the round now playing [415] */
	void postLevel(int level);

	/** the match list rows [413] */
	void postMatchList(List list);

	/** the standings [412] */
	void updateDmSort(HintItem[] items);

	/** the match's end: type 0/1 the place text, 2 an abnormal end [417] */
	void postMatchResult(int type, String text);

	/** the hand's score sheets: num 0 new sheets [418], 1 reload [419], 2 close [420] */
	void showZhanjiToHall(StringBuffer[] sb, int num);

	/** any handler message */
	void sendHandlerMessage(int what, int arg1, Object obj);

	/** a command to the match server (DayMatchClient.sendCommand) */
	void handleMatchCommand(int id);

	/** a frame to the match server */
	void sendMatchBytes(byte[] buffer);

	/** a frame to the game server (the hall socket) */
	void send(byte[] msg);

	void toggleMatchPopup();

	void toggleDayMatchPopup();

	void toggleMatchInfoPopup();
}
