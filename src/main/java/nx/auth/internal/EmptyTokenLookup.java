/*
 * Lookup that ignores the URI and returns a new, empty list each time.
 */
package nx.auth.internal;

import java.util.ArrayList;
import java.util.List;

import nx.auth.TokenLookup;

public class EmptyTokenLookup implements TokenLookup {

	@Override
	public List<String> lookup(String addressableURI) {
		return new ArrayList<String>(0);
	}

}
