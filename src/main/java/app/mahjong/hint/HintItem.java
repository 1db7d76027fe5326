package app.mahjong.hint;

/** 排行榜的一项; 还没有代码读它的成员, 由比赛客户端按排名消息补上. */
public final class HintItem {
}
