/*
 * Contract for finding the token strings associated with a URI.
 */
package nx.auth;

import java.util.List;

public interface TokenLookup {
	public List<String> lookup(String uri);
}
