/*
 * Wraps the messages of one call so that they travel as a single serializable object.
 */
package nx.rpcclient.messages.v01;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import nx.remote.messages.RemoteMessage;

/**
 * The request envelope: the messages of one call.
 */
public class RPCMessageListData implements Serializable {

	private static final long serialVersionUID = 1L;

	public List<RemoteMessage> messages;

	public List<RemoteMessage> getMessages() {
		return messages;
	}

	public RPCMessageListData(List<RemoteMessage> messages) {
		// Copies the list so that later changes to the caller's list do not alter the envelope. A
		// null list throws NullPointerException.
		this.messages = new ArrayList<RemoteMessage>(messages);
	}

	@Deprecated
	public RPCMessageListData() {
	}
}
