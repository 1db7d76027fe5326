/*
 * Plain mutable holder for one seat's screen rectangle, three tile groups, avatar bitmap, two
 * scores, ready flag and tile count, with no behavior of its own.
 */
package app.table;

import android.graphics.Bitmap;

import app.mahjong.tile.Tile;

/**
 * 玩家座位渲染状态
 */
public final class PlayerSeat {
    public short posX;
    public short posY;
    public short width;
    public short height;
    public Tile handTiles;
    public Tile discards;
    public Tile melds;
    public Bitmap avatar;
    public short scoreA;
    public short scoreB;
    public boolean ready;
    public short tileCount;
}
