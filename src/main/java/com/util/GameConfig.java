package com.util;

/** 大厅与牌桌的全局配置 */
public final class GameConfig {

	/* 屏幕比例, 相对 1280x720 的设计尺寸 */
	public static float scaleX = 0;
	public static float scaleY = 0;

	/** 1 = 小屏: 用 "s" 开头的小图, 不缩放 */
	public static byte scaleMode = 0;

	/** 选中的手牌抬起的高度 */
	public static byte mjRise = 40;

	/** 当前游戏类型, GameType 之一 */
	public static int gameType = GameType.GAMEKOUKOUFAN;

	/** 1 = 房间撮合机制测试 (856/857), 0 = 普通 (836/838) */
	public static int matchTestMode = 0;

	/** 发送消息的序号 */
	public static int sendIndex = 0;

	/** 登录回复打开的功能 */
	public static boolean exchangeEnabled = false;
	public static boolean showAccount = false;

	/* 进入房间时记下的房间信息 */
	public static int roomCost;
	public static String roomTitle = "";
	public static String[] levelNames = {"", ""};

	/** 签到请求的游戏标识 */
	public static String cap = "whmj";

	/** 非空时, 游戏服务器连这个主机, 不用代码里的 (启动和测试设 "127.0.0.1") */
	public static String serverHost = null;
	/** 游戏服务器端口 */
	public static int serverPort = 8600;
	/** 比赛服务器端口 (同一主机) */
	public static int matchPort = 8601;

	/** 非空时, 所有 HTTP 地址的 "http://主机:端口" 换成它 (如 http://127.0.0.1:8080) */
	public static String httpBase = null;
}
