/*
 * Serializable token carrying an access level from Authorization and an identification string.
 */
package nx.auth.v01;

import java.io.Serializable;

public interface Token extends Serializable{
	
	public static enum Authorization{
		READONLY, READWRITE, WRITEONLY, NOTHING
	}
		
	public Authorization getAuthorization();
	
	public String getIdentification();
}
