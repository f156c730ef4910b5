/*
 * Marker for tokens that carry authorization and identification but no value.
 */
package nx.auth;

import nx.auth.v01.Token;

public interface TokenWithoutSecret extends Token{

}
