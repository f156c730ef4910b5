/*
 * Groups remote messages with the ListCallback that receives their responses. getMessagesFor walks
 * the messages in order and keeps only network messages. It compares each message's target URI
 * with the addressable's URI by string equality and returns the matches in a new LinkedList. Both
 * fields hold the references passed to the constructor, so later changes to the caller's list are
 * seen here.
 */
package nx.remote.actions;

import java.util.LinkedList;
import java.util.List;

import nx.core.Addressable;
import nx.remote.messages.RemoteMessage;
import nx.remote.messages.RemoteNetworkMessage;
import nx.remote.messages.RemoteResponse;

import one.async.joiner.ListCallback;

public class RemoteAction {

	public final List<RemoteMessage> messages;
	public final ListCallback<RemoteResponse> callback;

	/**
	 * 
	 * 
	 * @param addressable
	 * 
	 * @return returns every message from this action that is targeted at the
	 *         addressable
	 */
	public List<RemoteMessage> getMessagesFor(Addressable addressable) {
		List<RemoteMessage> targeted = new LinkedList<RemoteMessage>();
		for (RemoteMessage msg : messages) {
			// Messages that are not network messages have no target and are skipped.
			if (RemoteMessages.isNetworkMessage(msg)){
				RemoteNetworkMessage message = RemoteMessages.asNetworkMessage(msg);
				// An exact string match, so URIs written differently are treated as different
				// targets. A message whose target is null throws NullPointerException.
				if (message.getTarget().getURI().equals(addressable.getURI())) {
					targeted.add(message);
				}
			}
		}
		return targeted;
	}

	public RemoteAction(List<RemoteMessage> messages, ListCallback<RemoteResponse> callback) {
		this.messages = messages;
		this.callback = callback;
	}

	@Override
	public String toString() {
		return "RemoteAction [messages=" + messages + ", callback=" + callback + "]";
	}

}
