// Stand-in for the in-app billing library: the result of a billing call, a response code
// (0 = ok) and a message.
package c.a.a.a.b;

public class k {

	public static final int OK = 0;
	/** the purchase was not paid */
	public static final int UNPAID = 1;
	public static final int ITEM_NOT_OWNED = 8;

	private final int response;
	private final String message;

	public k (int response, String message) {
		this.response = response;
		this.message = message;
	}

	/** the message */
	public String a () {
		return message;
	}

	/** success */
	public boolean b () {
		return response == OK;
	}

	/** failure */
	public boolean c () {
		return response != OK;
	}

	@Override
	public String toString () {
		return "IabResult: " + message + " (response: " + response + ")";
	}
}
