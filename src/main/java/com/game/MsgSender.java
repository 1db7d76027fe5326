/*
 * Builds outgoing messages and packs them to bytes with BitmapLoader.pack. Each builder fills a
 * fresh GameMessage with a command number, target -1, the seat and the next value of the shared
 * GameConfig.sendIndex counter. Tile codes keep their low 12 bits, with 8192 set for command 7 and
 * 16384 for discards.
 */
package com.game;

import com.melvitix.GameMessage;
import com.util.BitmapLoader;
import com.util.GameConfig;
import com.util.Logger;

/**
 * flag is copied into every message except the ready message, which is static.
 */
public final class MsgSender {
  public byte flag = 0;

  public static byte[] buildReady(final byte seat) {
    GameMessage msg = new GameMessage();
    msg.cmd = 16;
    msg.target = -1;
    msg.seat = seat;
    msg.valueB = 1;
    // index runs 0 to 65534 before the short cast, so values above 32767 become negative, e.g.
    // 40000 becomes -25536; every builder advances this one counter.
    msg.index = (short)(GameConfig.sendIndex++ % 65535);
    Logger.log("send.index = " + msg.index);
    return BitmapLoader.pack(msg);
  }

  /**
   * E.g. type 3 and mj 0x11 give card 0x2011, valueA 0x00032011 and valueB 0x20112011.
   */
  public final byte[] buildOperate(final byte seat, final byte type, final short mj) {
    GameMessage msg = new GameMessage();
    short card = (short) ((mj & 0xFFF) | 8192);
    msg.cmd = 7;
    msg.target = -1;
    msg.seat = seat;
    msg.flag = this.flag;
    msg.valueA = type << 16 | card;
    msg.valueB = card | card << 16;
    msg.index = (short)(GameConfig.sendIndex++ % 65535);
    Logger.log("send.index = " + msg.index);
    Logger.log("SendOptMsg7: type = " + type + " mj = " + mj + "  seat = " + seat + " valueA = " + msg.valueA + " valueB = " + msg.valueB);
    return BitmapLoader.pack(msg);
  }

  public final byte[] buildOutMj(final byte seat, final short mj) {
    GameMessage msg = new GameMessage();
    msg.cmd = 2;
    msg.target = -1;
    msg.seat = seat;
    msg.flag = this.flag;
    // E.g. mj 0x23 gives valueB 0x4023.
    msg.valueB = 16384 | (mj & 0xFFF);
    msg.index = (short)(GameConfig.sendIndex++ % 65535);
    Logger.log("send.index = " + msg.index);
    Logger.log("发送出牌指令:牌值为 " + msg.valueB + " mj = " + mj + "  座位号为:" + seat);
    return BitmapLoader.pack(msg);
  }

  public final byte[] buildChi(final byte seat, short mj1, short mj2, short mj3, short mj4) {
    GameMessage msg = new GameMessage();
    Logger.log("发送吃牌消息,吃的3张牌为: mj1 = " + mj1 + "  mj2 = " + mj2 + "  mj3 = " + mj3);
    // mj4 is the claimed tile; the two remaining tiles go into mj1 and mj3
    if (mj4 == mj1) {
      // When mj4 matches mj2, mj1 and mj3 stay as they are; when it matches none of the three,
      // both are sent as 0.
      mj1 = mj2;
    } else if (mj4 != mj2) {
      if (mj4 == mj3) {
        mj3 = mj2;
      } else {
        mj3 = 0;
        mj1 = 0;
      }
    }
    msg.cmd = 7;
    msg.target = -1;
    msg.seat = seat;
    msg.flag = this.flag;
    // 262144 is 4 << 16, placed in the type half that buildOperate uses. E.g. tiles 0x11, 0x12 and
    // 0x13 with 0x12 claimed give valueA 0x00042011 and valueB 0x20132012.
    msg.valueA = 262144;
    msg.valueA |= (mj1 & 0xFFF) | 8192;
    msg.valueB = (((mj3 & 0xFFF) | 8192) << 16) | ((mj4 & 0xFFF) | 8192);
    msg.index = (short)(GameConfig.sendIndex++ % 65535);
    Logger.log("send.index = " + msg.index);
    Logger.log("发送吃牌消息  valueA = " + msg.valueA + "  valueB = " + msg.valueB);
    return BitmapLoader.pack(msg);
  }

  public final byte[] buildPass(final byte seat) {
    GameMessage msg = new GameMessage();
    msg.cmd = 7;
    msg.target = -1;
    msg.seat = seat;
    msg.flag = this.flag;
    // 65536 is 1 << 16, a type of 1 with no tile code.
    msg.valueA = 65536;
    msg.index = (short)(GameConfig.sendIndex++ % 65535);
    Logger.log("send.index = " + msg.index);
    Logger.log("发送过指令！");
    return BitmapLoader.pack(msg);
  }
}
