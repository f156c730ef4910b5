/*
 * Serializable token holding a secret value, an authorization level and an identification. The
 * fields are public, and they can also be set through deprecated setters and a deprecated
 * no-argument constructor. Tokens uses the three-argument constructor. Equality and the hash code
 * depend on the value alone.
 */
package nx.auth.v01;

import java.io.Serializable;

public class TokenData implements Serializable, TokenWithSecret{

	
	
	private static final long serialVersionUID = 1L;

	public String value;
	
	public Authorization authorization;
	
	public String identification;

	@Override
	public String getValue() {
		return value;
	}
	
	@Override
	public Authorization getAuthorization() {
		return authorization;
	}

	@Override
	public String getIdentification() {
		return identification;
	}
	
    @Deprecated
    public void setValue(String value) {
        this.value = value;
    }

    @Deprecated
    public void setAuthorization(Authorization authorization) {
        this.authorization = authorization;
    }

    @Deprecated
    public void setIdentification(String identification) {
        this.identification = identification;
    }

	public TokenData(String value, Authorization authorization, String identification) {
		this.value = value;
		this.authorization = authorization;
		this.identification = identification;
	}
	
	@Override
	public String toString() {
		// Each authorization level picks its own text. For READONLY with value "abc" and
		// identification "me", the result is NxAuth.readOnlyToken(abc).for(me). A null
		// authorization throws NullPointerException on the equals call.
		if (authorization.equals(Authorization.READONLY)){
			return "NxAuth.readOnlyToken("+value+").for("+ identification+")";
		} else if (authorization.equals(Authorization.READWRITE)){
			return "NxAuth.readWriteToken("+value+").for("+( identification)+")";
		} else if (authorization.equals(Authorization.WRITEONLY)){
			return "NxAuth.writeOnlyToken("+value+").for("+( identification)+")";
		} else if (authorization.equals(Authorization.NOTHING)){
			return "NxAuth.noAccessToken("+value+").for("+( identification)+")";
		} else {
			// Reached only by an Authorization constant other than the four handled above.
			throw new IllegalStateException("Invalid Authorization enum value");
		}
	}

	/**
	 * Leaves every field null, so toString fails on the null authorization until the fields are
	 * filled.
	 */
	@Deprecated
    public TokenData() {
    }
	
	/**
	 * Only value feeds the hash, which keeps it in line with equals. A null value hashes to 31;
	 * otherwise the hash is 31 + value.hashCode().
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((value == null) ? 0 : value.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires an exact class match, so a subclass instance never equals a TokenData.
		if (getClass() != obj.getClass())
			return false;
		TokenData other = (TokenData) obj;
		// Only value is compared, so tokens with the same value but a different authorization or
		// identification are equal.
		if (value == null) {
			if (other.value != null)
				return false;
		} else if (!value.equals(other.value))
			return false;
		return true;
	}

}
