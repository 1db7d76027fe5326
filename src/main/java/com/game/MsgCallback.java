/*
 * Receives seat actions, packed dice values and deal start from GameMsgHandler.
 */
package com.game;

public interface MsgCallback
{
  void onSeatAction(byte code, byte seat);

  void onGameBegin(int dice);

  void onDealStart();
}
