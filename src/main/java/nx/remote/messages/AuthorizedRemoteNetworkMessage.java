/*
 * A network message that also carries a token, read through getToken.
 */
package nx.remote.messages;

public interface AuthorizedRemoteNetworkMessage extends RemoteNetworkMessage {
	String getToken();
}
