package nx.remote;

import java.util.List;

import nx.remote.messages.RemoteMessage;
import nx.remote.messages.RemoteResponse;

import one.async.joiner.ListCallback;

/**
 * Sends one batch of messages and answers with exactly one response per
 * message, in the same order.
 */
public interface MessageSender {
	/**
	 * A failure is reported once for the whole batch, not per message.
	 */
	void call(List<RemoteMessage> messages, ListCallback<RemoteResponse> callback);
}
