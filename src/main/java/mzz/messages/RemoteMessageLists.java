/*
 * Wraps a list of remote messages in the RPC message-list data type by passing the list straight
 * to its constructor.
 */
package mzz.messages;

import java.util.List;

import nx.remote.messages.RemoteMessage;
import nx.rpcclient.messages.v01.RPCMessageListData;

public class RemoteMessageLists {
	public static RPCMessageListData create(List<RemoteMessage> messages) {
		return new RPCMessageListData(messages);
	}
}
