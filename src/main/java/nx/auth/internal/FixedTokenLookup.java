package nx.auth.internal;

import java.util.List;

import nx.auth.TokenLookup;

public class FixedTokenLookup implements TokenLookup {
	private List<String> tokens;

	@Override
	public List<String> lookup(String addressableURI) {
		return tokens;
	}
}
