package com.melvitix;

/**
 * 与游戏服务器 (及比赛服务器) 往来的一帧, 272 字节, 小端: 头 16 字节, data 240 字节, 尾 16 字节.
 * BitmapLoader.pack 按字段顺序写出, PhoneMajiongActivity.dealMessage 按同样的偏移读回.
 */
public class GameMessage {
	/** 消息区分符, 总是 -1 (0xFFFF) */
	public short target;
	public short cmd;
	/** 座位位 1 2 4 8 (低四位) */
	public byte seat;
	/** 6 号提示带来的标志, 回复时带回 */
	public byte flag;
	public byte headerFlag3;
	public byte headerFlag4;
	public int valueA;
	public int valueB;
	public byte[] data = new byte[240];
	/** 房间列表: 非 0 表示后面还有 */
	public int num;
	/** 发送方的序号 */
	public short index;
	public short reserveShort;
	public int reserveInt1;
	public int reserveInt2;
}
