/*
 * Token variant that also exposes its secret string through getValue.
 */
package nx.auth.v01;

public interface TokenWithSecret extends Token{
	
	public String getValue();
}
