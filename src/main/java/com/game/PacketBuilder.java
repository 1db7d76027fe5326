package com.game;

import com.melvitix.GameMessage;
import com.util.BitmapLoader;
import com.util.GameConfig;
import com.util.Logger;

/**
 * Hall and session requests to the game server, one packed frame each. The codes the client code
 * does not fix itself are the constants below; the server stand-in uses the same ones.
 */
public final class PacketBuilder {
  /** login; the reply is 833 too */
  public static final short LOGIN = 833;
  public static final short LOGOUT = 834;
  /** leave a match room */
  public static final short EXIT_ROOM = 835;
  public static final short MATCH_LOGIN = 842;
  /** token refresh: valueA 4; the reply is 849 valueA 4 */
  public static final short TOKEN = 849;
  /** in game: chat (echoed as 19) and leave the table */
  public static final short CHAT = 19;
  public static final short LEAVE = 22;
  /** popup and props requests; replies 72..98 go to SoundEffects */
  public static final short STATUS = 72;
  public static final short REWARD_LIST = 73;
  public static final short COIN = 74;
  public static final short ROOM = 75;
  public static final short ROOM_INFO = 76;
  /** safebox: valueA 1 deposit, 2 withdraw, d@0 the coins (long); answered by 850 (valueB 1 done with
   *  valueA the coins, 2 refused with the text) and, when done, 849 valueA 1 (coins) and 5 (the balance) */
  public static final short BANK = 850;
  /** change desk: valueA uid; the server seats the player at another table of the room (20 and 3 again) */
  public static final short CHANGE_DESK = 858;

  /** d@0 user, d@32 password (32 bytes each), d@64 device id (64) */
  public static byte[] buildLogin(String user, String pwd, String deviceId) {
    GameMessage msg = message(LOGIN, 0, 0);
    putText(msg.data, 0, user, 32);
    putText(msg.data, 32, pwd, 32);
    putText(msg.data, 64, deviceId, 64);
    return pack(msg);
  }

  /** mode 2: hash of the match data file, 1: "000" */
  public static byte[] buildMatchLogin(int token, int mode, String hash) {
    GameMessage msg = message(MATCH_LOGIN, token, mode);
    putText(msg.data, 0, hash, 64);
    return pack(msg);
  }

  /** cmd 836, or 856 in the room-matching test mode */
  public static byte[] buildRoomListRequest(short cmd, int gameId) {
    return pack(message(cmd, gameId, 0));
  }

  /** cmd 838, or 857 in the room-matching test mode */
  public static byte[] buildEnterRoomRequest(short cmd, int roomId, int gameId) {
    return pack(message(cmd, roomId, gameId));
  }

  public static byte[] buildExitRoomRequest(int token) {
    return pack(message(EXIT_ROOM, token, 0));
  }

  public static byte[] buildLogoutRequest(int uid) {
    return pack(message(LOGOUT, uid, 0));
  }

  public static byte[] buildLeave(int userId) {
    return pack(message(LEAVE, userId, 0));
  }

  public static byte[] buildChangeDesk(int uid) {
    return pack(message(CHANGE_DESK, uid, 0));
  }

  public static byte[] buildTokenRequest(int token) {
    GameMessage msg = message(TOKEN, 4, 0);
    BitmapLoader.putInt(msg.data, 0, token);
    return pack(msg);
  }

  /** chatIndex > 0 picks preset phrase chatIndex (valueA type 1); the text goes along at d@0 */
  public static byte[] buildChatPacket(byte seat, String text, int chatIndex) {
    GameMessage msg = message(CHAT, (chatIndex > 0 ? 1 : 0) << 16, chatIndex);
    msg.seat = seat;
    putText(msg.data, 0, text, 200);
    return pack(msg);
  }

  public static byte[] buildStatusRequest() {
    return pack(message(STATUS, 0, 0));
  }

  public static byte[] buildRewardListRequest(int fromId) {
    return pack(message(REWARD_LIST, fromId, 0));
  }

  /** kind 2 gold, 3 cigarettes */
  public static byte[] buildCoinPacket(byte kind, int value) {
    return pack(message(COIN, kind, value));
  }

  public static byte[] buildRoomPacket(int roomId) {
    return pack(message(ROOM, roomId, 0));
  }

  public static byte[] buildRoomInfoPacket(int roomId) {
    return pack(message(ROOM_INFO, roomId, 0));
  }

  public static byte[] buildBankDeposit(long coins) {
    return bank(1, coins);
  }

  public static byte[] buildBankWithdraw(long coins) {
    return bank(2, coins);
  }

  private static byte[] bank(int kind, long coins) {
    GameMessage msg = message(BANK, kind, 0);
    BitmapLoader.putInt(msg.data, 0, (int) coins);
    BitmapLoader.putInt(msg.data, 4, (int) (coins >> 32));
    return pack(msg);
  }

  private static GameMessage message(short cmd, int valueA, int valueB) {
    GameMessage msg = new GameMessage();
    msg.cmd = cmd;
    msg.target = -1;
    msg.valueA = valueA;
    msg.valueB = valueB;
    return msg;
  }

  private static byte[] pack(GameMessage msg) {
    msg.index = (short)(GameConfig.sendIndex++ % 65535);
    Logger.log("send cmd = " + msg.cmd + " index = " + msg.index);
    return BitmapLoader.pack(msg);
  }

  /** GBK text at off, cut at max bytes; the rest stays 0 */
  private static void putText(byte[] data, int off, String text, int max) {
    byte[] b = text == null ? new byte[0] : text.getBytes(BitmapLoader.TEXT);
    System.arraycopy(b, 0, data, off, Math.min(b.length, max));
  }
}
