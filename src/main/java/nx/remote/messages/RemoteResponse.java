/*
 * Marker type for responses from the server; it only requires Serializable.
 */
package nx.remote.messages;

import java.io.Serializable;

public interface RemoteResponse extends Serializable {
}
