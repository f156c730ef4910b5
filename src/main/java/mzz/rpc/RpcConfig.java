/*
 * Settings an RPC client reads: the serialization channel, the transport factory, and the batch
 * and queue sizes.
 */
package mzz.rpc;

import mzz.channel.SerializedChannel;

public interface RpcConfig {
	SerializedChannel getChannel();
	TransportFactory getTransportFactory();

	int getBatchSize();
	int getQueueSize();
}
