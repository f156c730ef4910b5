/*
 * Lists the two serializable token data classes, TokenData and TokenWithoutSecretData.
 */
package nx.auth;

import nx.auth.v01.TokenData;
import nx.auth.v01.TokenWithoutSecretData;

public class TokenClasses {
	
	public final static Class<?>[] TOKEN_CLASSES = new Class<?>[]{
		TokenData.class,
		TokenWithoutSecretData.class
	};	

}
