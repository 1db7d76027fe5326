/*
 * Holds process-wide mutable static values that other classes read and write directly, with no
 * synchronization. For example, the list adapters multiply layout dimensions by screenScaleX and
 * screenScaleY. Both start at 0, so icons come out zero-sized until they are set.
 */
package app.core;

import java.util.List;

public final class GameConfig {

	/* 详细调试记录 */
	public static final Boolean debugEnabled = Boolean.valueOf(true);

	public static int stage = 0;

	public static byte statusFlag = 0;

	public static byte timeoutSeconds = 40;

	public static int minId = 1041;
	
	public static int[] ids = {1041, 1042};

	/* 屏幕比例 */
	public static float screenScaleX = 0;
	public static float screenScaleY = 0;

	public static String lastMessage = "";
	
	/**游戏类型*/
	public static String gameCode = "whmj";
	public static String[] tips = {"打不走，留一手。","背时哦，打么丝折么丝！","照业，只有干兹了！","先杠一哈，找个方向。","左一手，换哈子火气。","请注意，倒车！","火不好，胡对倒。","卡档门前过，不吃是苕货。","小屁小屁走向胜利！","机器也会码张子？","信了你的邪！","上家，搞张开个口撒！","活结！你还是个炮王列！","先赢是纸，后赢是钱。","耍拉点，朋友。","好玩滴个事，搞乐大做么丝撒！","你屋滴欠钱买米吧！","你还蛮有才华列，这种绝张也胡的了?","个斑马，有点追求撒，莫总是屁！"};
	public static String[] countdownLabels = {"3", "2", "1"};
	public static List cachedList;
	/** 操作索引 */
	public static int index = 0;
}
