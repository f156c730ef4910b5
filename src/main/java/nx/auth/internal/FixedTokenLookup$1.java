package nx.auth.internal;

import java.util.ArrayList;

class FixedTokenLookup$1 extends ArrayList<String> {
	String token;
	FixedTokenLookup outer;
}
