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
	public List<RemoteMessage> getActionsFor(Addressable addressable) {
		List<RemoteMessage> actions = new LinkedList<RemoteMessage>();
		for (RemoteMessage msg : messages) {
			if (RemoteMessages.isNetworkMessage(msg)){
				RemoteNetworkMessage message = RemoteMessages.asNetworkMessage(msg);
				if (message.getTarget().getURI().equals(addressable.getURI())) {
					actions.add(message);
				}
			}
		}
		return actions;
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
