/*
 * Serializable token with an authorization level and an identification but no value. The
 * no-argument constructor leaves both fields null.
 */
package nx.auth.v01;

import java.io.Serializable;

import nx.auth.TokenWithoutSecret;

public class TokenWithoutSecretData implements Serializable, TokenWithoutSecret {

	private static final long serialVersionUID = 1L;
	
	public Authorization authorization;
	
	public String identification;
	

    @Deprecated
    public TokenWithoutSecretData() {
    }

	@Override
	public Authorization getAuthorization() {
		return authorization;
	}

	@Override
	public String getIdentification() {
		return identification;
	}	
	
	/**
	 * Never throws on a null authorization, because string concatenation prints "null".
	 */
	public String toString() {
		return "Token(authorization="+authorization+", identification="+identification+")";
	}

	public TokenWithoutSecretData(Authorization authorization, String identification) {
		this.authorization = authorization;
		this.identification = identification;
	}
}
