/*
 * Type checks and casts over RemoteMessage and RemoteResponse. getAddressable, getToken and
 * getCommittedValue first check the message type through Preconditions.checkArgument, then cast
 * and read the field. getCommittedValue goes two levels down, from the commit's modifying
 * statement to the wrapped append or insert statement whose value it returns.
 */
package nx.remote.actions;

import java.util.List;

import mzz.util.Preconditions;

import nx.core.Addressable;
import nx.core.statements.v01.AppendStatement;
import nx.core.statements.v01.InsertStatement;
import nx.persistence.ModifyingStatement;
import nx.persistence.statements.v01.ManagedAppendStatement;
import nx.persistence.statements.v01.ManagedInsertStatement;
import nx.remote.messages.AuthorizedRemoteNetworkMessage;
import nx.remote.messages.CommitMessage;
import nx.remote.messages.RemoteMessage;
import nx.remote.messages.RemoteNetworkMessage;
import nx.remote.messages.RemoteResponse;
import nx.remote.messages.UnauthorizedRequestResponse;

/**
 * Extension methods for RemoteMessage to avoid simple casts
 * 
 * 
 */
public class RemoteMessages {
	
	public static boolean isNetworkMessage(RemoteMessage message){
		return message instanceof RemoteNetworkMessage;
	}

	/**
	 * An unchecked cast; call isNetworkMessage first or a ClassCastException follows.
	 */
	public static RemoteNetworkMessage asNetworkMessage(RemoteMessage message) {
		return (RemoteNetworkMessage) message;
	}

	public static Addressable getAddressable(RemoteMessage message) {
		// A message that is not a network message fails the argument check before any cast.
		Preconditions.checkArgument((message instanceof RemoteNetworkMessage));
		assert message instanceof RemoteNetworkMessage;
		return ((RemoteNetworkMessage) message).getTarget();
	}

	public static Object getCommittedValue(RemoteMessage message) {
		Preconditions.checkArgument((message instanceof CommitMessage));
		ModifyingStatement statement = ((CommitMessage) message).getCommit().getStatement(); 
		// Only managed append and managed insert commits give a value; the inner statement field
		// is cast to AppendStatement or InsertStatement to read it.
		if (statement instanceof ManagedAppendStatement){
			return ((AppendStatement) ((ManagedAppendStatement) statement).statement).getValue();
		} else if (statement instanceof ManagedInsertStatement){
			return ((InsertStatement) ((ManagedInsertStatement) statement).statement).getValue();
		} else {
			// Any other modifying statement ends here, and the message is included in the error
			// text.
			throw new IllegalArgumentException("Message must describe a commit of an append or insert statement but was ["+message+"]");
		}
	}
	
	public static String getToken(RemoteMessage message) {
		// Only authorized network messages carry a token; any other message fails the argument
		// check.
		Preconditions.checkArgument((message instanceof AuthorizedRemoteNetworkMessage));
		return ((AuthorizedRemoteNetworkMessage) message).getToken();
	}	
	
	public static boolean isUnauthorized(RemoteResponse response) {
		return response instanceof UnauthorizedRequestResponse;
	}

	/**
	 * Stops at the first unauthorized response. An empty list gives false, and a null list throws
	 * NullPointerException.
	 */
	public static boolean containsUnauthorized(List<RemoteResponse> responses) {
		for (RemoteResponse remoteResponse : responses) {
			if (isUnauthorized(remoteResponse)){
				return true;
			}
		}
		return false;
	}
}
