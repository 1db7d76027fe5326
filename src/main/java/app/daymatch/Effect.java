/*
 * Listener for a tap on a match-list row, given that row's position.
 */
package app.daymatch;

/** 比赛列表一行被点中 */
public interface Effect {
	void onItemClick(int position);
}
