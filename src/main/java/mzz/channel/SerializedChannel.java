/*
 * Immutable pairing of a Serializer with a buffer size, exposed through both public final fields
 * and getters. The constructor stores both values without checks.
 */
package mzz.channel;

public class SerializedChannel {
	public Serializer getSerializer() {
		return this.serializer;
	}
	
	public int getBufferSize() {
		return this.bufferSize;
	}
	
	public SerializedChannel(Serializer serializer, int bufferSize) {
		this.serializer = serializer;
		this.bufferSize = bufferSize;
	}
	
	public final Serializer serializer;
	public final int bufferSize;
}
