/*
 * A meld of up to four Tile objects plus a base position and tile value. reset clears visibility,
 * the value and all four images. draw paints the first three in the order the caller picks, so
 * overlapping tiles stack the right way round, and paints the fourth afterwards.
 */
package app.mahjong.tile;

import android.graphics.Canvas;

/**
 * 一组倒下的牌 (吃, 碰, 杠): 三张加杠的第四张; Renderer 每次画前按 baseX/baseY 摆好它们.
 */
public final class Gang {
	public short baseX;
	public short baseY;
	public final Tile firstTile = new Tile();
	public final Tile secondTile = new Tile();
	public final Tile thirdTile = new Tile();
	public final Tile fourthTile = new Tile();
	/** 同样的四张, GameResumeHandler 用这些名字 */
	public final Tile first = firstTile, second = secondTile, third = thirdTile, fourth = fourthTile;
	/** 碰或杠的牌值, 可以补杠; 145 = 别家的暗杠 */
	public short value;
	public boolean visible;

	public Gang(short x, short y) {
		baseX = x;
		baseY = y;
	}

	/**
	 * Base position and tile coordinates are left untouched, so the group can be refilled in
	 * place.
	 */
	public void reset() {
		visible = false;
		value = 0;
		firstTile.imageId = 0;
		secondTile.imageId = 0;
		thirdTile.imageId = 0;
		fourthTile.imageId = 0;
	}

	/** reverse: 从第三张画到第一张 (往上叠的一边); 第四张总在最上 */
	public void draw(Canvas canvas, boolean reverse) {
		if (reverse) {
			thirdTile.draw(canvas);
			secondTile.draw(canvas);
			firstTile.draw(canvas);
		} else {
			firstTile.draw(canvas);
			secondTile.draw(canvas);
			thirdTile.draw(canvas);
		}
		fourthTile.draw(canvas);
	}
}
