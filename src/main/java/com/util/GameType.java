package com.util;

/** 游戏类型, 值与服务器的房间列表编号相同 */
public final class GameType {
	/** 口口番六口胡 */
	public static final int GAMEKOUKOUFAN = 1;
	/** 开口番四口胡 */
	public static final int GAMEKAIKOUFAN = 2;
	/** 七皮四赖 */
	public static final int GAME7PI4LAI = 3;
	/** 口口番不封顶 */
	public static final int GAMEKOUKOUFANBUFENGDING = 30;
}
