/*
 * Token lookup that can also record a token against a URI.
 */
package nx.auth;

public interface TokenRegistry extends TokenLookup{
	
	public void store(String uri, String token);
}
