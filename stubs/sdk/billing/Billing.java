package billing;

/**
 * Stand-in for the outside billing (payment) SDK that the shop hands an order to; the real service is
 * not rebuilt. It takes no money and always answers unpaid, unless a test has called setPaid(true):
 * nothing in the app calls setPaid.
 */
public final class Billing {

	private static volatile boolean paid;

	/** Pays order orderNo of money yuan; true when paid. */
	public static boolean pay(String orderNo, String money) {
		return paid;
	}

	/** For tests only: make pay answer paid (true) or unpaid (false). */
	public static void setPaid(boolean value) {
		paid = value;
	}
}
