/*
 * Receives one call per finished animation, each phase through its own method.
 */
package draw;

/** WallDealer 的一段动画放完 */
public interface TableCallback {
	void onGiveDone();

	void onRollDone();

	void onStackDone();
}
