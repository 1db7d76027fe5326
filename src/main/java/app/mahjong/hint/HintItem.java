package app.mahjong.hint;

/** 排行榜的一项: 名次, 名字, 积分 (比赛服务器的排名消息) */
public final class HintItem {
	public int place;
	public String name;
	public int score;
}
