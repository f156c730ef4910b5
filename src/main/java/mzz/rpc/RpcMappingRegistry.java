/*
 * A message sender that can also associate a remote message type name with a list of mapping URLs.
 */
package mzz.rpc;

import java.util.List;

import nx.remote.MessageSender;

public interface RpcMappingRegistry extends MessageSender {
	void putRPCMapping(String remoteMessageType, List<String> mappingURLs);
}
