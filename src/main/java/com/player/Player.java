package com.player;

/** 登录后的玩家 (833 登录回复填写, 837/849 更新) */
public final class Player {
	/** 1 = 已登录 */
	public byte loginState;
	public int uid;
	public int token;
	public String nickname;
	public String account;
	public long coins;
	public long bankCoins;
	public byte avatarId;
	/** 商城的会员等级; 登录回复里没有, 为 0 */
	public int grade;
	/** 最后收到的消息序号, 重连时交回服务器 */
	public short msgIndex;
}
