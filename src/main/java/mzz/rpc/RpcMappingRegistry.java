package mzz.rpc;

import java.util.List;

import nx.remote.RemoteMessageSender;

public interface RpcMappingRegistry extends RemoteMessageSender {
	void putRPCMapping(String remoteMessageType, List<String> mappingURLs);
}
