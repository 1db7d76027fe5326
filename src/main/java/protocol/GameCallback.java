/*
 * Implementers get one call per deal and one per roll, with the dice bytes.
 */
package protocol;

/** 比赛牌桌收到发牌和掷骰子后, 由界面接着做动画 */
public interface GameCallback {
	void onTilesDealt();

	void onDiceRolled(byte[] dice);
}
