/*
 * A two-way callback: thenDo on success, onFailure with the cause.
 */
package mzz.remote;

public interface RemoteCommitCallback {
	void thenDo();

	void onFailure(Throwable t);
}
