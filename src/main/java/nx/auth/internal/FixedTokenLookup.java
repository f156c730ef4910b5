/*
 * Lookup that returns the same one-token list for every URI and ignores the argument.
 */
package nx.auth.internal;

import java.util.ArrayList;
import java.util.List;

import nx.auth.TokenLookup;

public class FixedTokenLookup implements TokenLookup {
	private List<String> tokens;

	public FixedTokenLookup(final String token) {
		// Anonymous ArrayList subclass built once. lookup hands out this same instance, so changes
		// a caller makes show up in later results.
		this.tokens = new ArrayList<String>() {{ add(token); }};
	}

	@Override
	public List<String> lookup(String addressableURI) {
		return tokens;
	}
}
