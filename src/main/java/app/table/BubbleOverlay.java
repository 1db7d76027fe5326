/*
 * Lazily created singleton that draws action bubbles at seat positions on the table canvas.
 * showBubble records a pending entry "card seat startMillis" keyed by "card seat". drawBubbles,
 * called per frame, draws each pending entry with an alpha derived from its age and drops the
 * entry once that alpha reaches 0. init must run first so the bitmap keys "0" to "3" and the
 * position keys "1" to "3" exist. release recycles the bitmaps and empties all three maps.
 */
package app.table;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import app.core.BitmapUtil;
import app.core.DebugLog;
import app.core.GameTable;

import com.norvelix.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 气泡动画 - 气泡显示与淡入淡出
 */
public final class BubbleOverlay {

    /**
     * Created on first use inside the synchronized getInstance.
     */
    private static BubbleOverlay instance = null;

    private HashMap bitmaps;
    private HashMap positions;
    /**
     * Starts false; showBubble sets it true and nothing in this class clears it, so after the
     * first bubble every bubble uses the two-second on/off timing.
     */
    private boolean quickFade;
    /**
     * Keyed by "card seat", with value "card seat startMillis"; holds one bubble per card and seat
     * pair.
     */
    private HashMap pending;

    private BubbleOverlay() {
        bitmaps = new HashMap();
        positions = new HashMap();
        quickFade = false;
        pending = new HashMap();
    }

    public static synchronized BubbleOverlay getInstance() {
        if (instance == null) {
            instance = new BubbleOverlay();
        }
        return instance;
    }

    /**
     * Returns false when the bubble has finished or an exception was caught; drawBubbles ignores
     * the return value.
     */
    private boolean drawBubble(Canvas canvas, String data) {
        try {
            String name[] = data.split(" ");
            // Data that does not split into three fields draws nothing, returns true and stays
            // pending.
            if (3 == name.length) {
                Bitmap image = (Bitmap) bitmaps.get(name[0]);
                Point pos = (Point) positions.get(name[1]);
                long start = Long.parseLong(name[2]);
                Paint paint = new Paint();
                int alpha;

                // Slow mode: alpha is age/5 while rising (500 ms gives 100), capped at 255 from
                // about 1275 ms. After 4 s it is (6000 - age)/5, which stays capped until about
                // 4725 ms; 5000 ms gives 200 and 6000 ms gives 0.
                if (!quickFade) {
                    if (System.currentTimeMillis() - start > 4 * 1000) {
                        alpha = (int) (6 * 1000 - (System.currentTimeMillis() - start)) / 5;
                    } else {
                        alpha = (int) (System.currentTimeMillis() - start) / 5;
                    }
                    if (alpha < 0) {
                        alpha = 0;
                    }
                    if (alpha < 0 || alpha >= 255) {
                        alpha = 255;
                    }
                } else {
                    // Quick mode: fully opaque for two seconds, then alpha 0, which removes the
                    // entry on that frame.
                    if (System.currentTimeMillis() - start > 2 * 1000) {
                        alpha = 0;
                    } else {
                        alpha = 255;
                    }
                }
                paint.setAlpha(alpha);
                canvas.drawBitmap(image, pos.x, pos.y, paint);
                // The key rebuilt from the first two fields matches the key showBubble stored.
                if (alpha <= 0) {
                    pending.remove(new StringBuilder(
                            String.valueOf(name[0])).append(" ").append(
                            name[1])
                            .toString());
                    return false;
                }
            }
            return true;
        } catch (Exception ex_events) {
            DebugLog.log("Exception AnimationMessage drawMessage Err:"
                    + ex_events.toString());
        }
        return false;
    }

    public final void showBubble(byte cardIndex, byte seatIndex) {
        // Seat must be positive and cardIndex non-negative; other values are ignored.
        if (seatIndex <= 0 || cardIndex < 0) {
            return;
        }
        DebugLog.log("AnimationMessage showMessage seat = " + seatIndex);
        String carIdx = new StringBuilder(String
                .valueOf(Byte.toString(cardIndex)))
                .append(" ")
                .append(Byte.toString(seatIndex)).toString();
        String data = new StringBuilder(
                String.valueOf(carIdx))
                .append(" ").append(
                Long.toString(System.currentTimeMillis()))
                .toString();

        // A bubble already pending for the same card and seat keeps its original start time;
        // repeat calls do not restart it.
        if (!pending.containsKey(carIdx)) {
            pending.put(carIdx, data);
        }
        quickFade = true;
    }

    public final void drawBubbles(Canvas canvas) {
        if (pending != null && pending.size() > 0) {
            // 遍历副本: 气泡消失时从 pending 中移除, 其余气泡照常绘制
            Iterator itrToken = new ArrayList(pending.values()).iterator();
            while (itrToken.hasNext()) {
                drawBubble(canvas, (String) itrToken.next());
            }
        }
    }

    /**
     * Bitmap keys match cardIndex values 0 to 3 and position keys match seats 1 to 3; this must
     * run before drawBubbles.
     */
    public final void init(GameTable _table, Context context) {
        Resources r = context.getResources();
        bitmaps.put("0", BitmapUtil.decodeResource(r, R.drawable.qipao_chi));
        bitmaps.put("1", BitmapUtil.decodeResource(r, R.drawable.qipao_peng));
        bitmaps.put("2", BitmapUtil.decodeResource(r, R.drawable.qipao_gang));
        bitmaps.put("3", BitmapUtil.decodeResource(r, R.drawable.qipao_hu));
        positions.put("1", new Point(_table.seat1X, _table.seat1Y));
        positions.put("2", new Point(_table.seat2X, _table.seat2Y));
        positions.put("3", new Point(_table.seat3X, _table.seat3Y));
    }

    /**
     * Leaves the singleton in place with empty maps, so init has to run again before bubbles can
     * be drawn.
     */
    public final void release() {
        if (null != bitmaps) {
            Iterator itr = bitmaps.values().iterator();
            while (itr.hasNext()) {
                Bitmap bitmap = (Bitmap) itr.next();
                if (null != bitmap && !bitmap.isRecycled())
                    bitmap.recycle();
            }
            bitmaps.clear();
        }
        if (null != positions) {
            Iterator itr = positions.values().iterator();
            while (itr.hasNext()) {
                itr.next();
            }
            positions.clear();
        }
        if (null != pending) {
            Iterator itr = pending.values().iterator();
            while (itr.hasNext()) {
                itr.next();
            }
            pending.clear();
        }
    }
}
