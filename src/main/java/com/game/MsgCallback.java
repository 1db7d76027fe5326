package com.game;

/**
 * Receiver set through GameMsgHandler.setCallback; its methods run inside that handler's message
 * methods.
 */
public abstract interface MsgCallback
{
  public abstract void onSeatAction(byte paramByte1, byte paramByte2);

  public abstract void onHandUpdate(int paramInt);

  public abstract void onDealStart();
}
