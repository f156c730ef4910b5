/*
 * A callback that receives the number of versions the server cleared.
 */
package nx.sync.connections;

import app.cache.callbacks.AuthCallback;

public interface ClearCallback extends AuthCallback {

	public void onSuccess(int noOfClearedVersions);

}
