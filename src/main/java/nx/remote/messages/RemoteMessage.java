/*
 * Marker type for messages sent to the server; it only requires Serializable.
 */
package nx.remote.messages;

import java.io.Serializable;

public interface RemoteMessage extends Serializable {
}
