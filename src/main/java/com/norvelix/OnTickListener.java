package com.norvelix;

/** ButtonRenderer 的一段动画放完 */
public interface OnTickListener {
	/** 牌墙码好了 (rollDice 的最后一帧) */
	void onDiceRolled();

	/** 骰子放完了 (drawDice 的最后一帧) */
	void onDiceShown();

	/** 发牌放完了 (dealStep 的最后一帧) */
	void onDealFinished();

	/** 发牌之后, 再没有要放的动画 */
	void onAnimationIdle();
}
