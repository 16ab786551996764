// Stand-in for the in-app billing library: the purchases the player owns.
package c.a.a.a.b;

import java.util.ArrayList;
import java.util.List;

public class l {

	private final List<m> purchases;

	public l (List<m> purchases) {
		this.purchases = new ArrayList<m>(purchases);
	}

	/** the purchase of sku, null when it is not owned */
	public m a (String sku) {
		for (m purchase : purchases) {
			if (purchase.c().equals(sku)) return purchase;
		}
		return null;
	}

	/** all purchases */
	public List<m> b () {
		return purchases;
	}
}
