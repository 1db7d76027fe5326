/*
 * Mutable per-room record of the ready flag, name, several scores, an end time and a 17-slot
 * counts array.
 */
package app.table;

/**
 * 房间状态
 */
public final class RoomState {
    public boolean ready;

    public short score;

    public String name;

    public short[] counts;

    public long totalScore;

    public long initialScore;

    public long handScore;

    public long endTime;

    public RoomState() {
        ready = false;
        // Allocated here, so counts is non-null on every new instance with all 17 slots at 0.
        counts = new short[17];
    }
}
