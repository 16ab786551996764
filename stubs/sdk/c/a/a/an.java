// Stand-in for the in-app billing library: the options of the billing helper. The stand-in store
// checks no signatures, so it keeps only the store names; keys and the verify mode are taken and
// not needed.
package c.a.a;

import java.util.Arrays;
import java.util.Map;

public class an {

	a_2[] stores = new a_2[0];
	String storeName;

	/** the public keys by store name */
	public void a (Map<String, String> keys) {
	}

	/** the stores to use */
	public void a (a_2[] stores) {
		this.stores = stores;
	}

	/** the store names in the order of preference */
	public void a (String[] names) {
		if (storeName == null && names.length > 0) storeName = names[0];
	}

	/** the store to connect to */
	public void b (String name) {
		storeName = name;
	}

	/** the verify mode of purchases */
	public void a (int verifyMode) {
	}

	/** the finished options */
	public an a () {
		return this;
	}

	@Override
	public String toString () {
		return "store " + storeName + " of " + Arrays.toString(stores);
	}
}
