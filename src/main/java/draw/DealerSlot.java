/*
 * A Tile built from x and y coordinates, with a public byte level.
 */
package draw;

import app.mahjong.tile.Tile;

public final class DealerSlot  extends Tile {

    public byte level;

    public DealerSlot (short x, short y)
    {
        super(x, y);
    }
}
