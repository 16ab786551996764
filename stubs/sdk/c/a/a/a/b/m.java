// Stand-in for the in-app billing library: a purchase, its sku and developer payload.
package c.a.a.a.b;

public class m {

	private final String sku;
	private final String payload;

	public m (String sku, String payload) {
		this.sku = sku;
		this.payload = payload;
	}

	/** the sku */
	public String c () {
		return sku;
	}

	/** the developer payload */
	public String d () {
		return payload;
	}

	@Override
	public String toString () {
		return "Purchase(" + sku + ")";
	}
}
