/*
 * Marker type for responses to requests that were not authorized.
 */
package nx.remote.messages;

public interface UnauthorizedRequestResponse extends RemoteResponse {
}
