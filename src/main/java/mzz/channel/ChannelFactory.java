/*
 * Builds the default channel, which uses Java object serialization and a buffer size of 1.
 */
package mzz.channel;

import mzz.serial.ObjectSerializer;

public class ChannelFactory {
	public static SerializedChannel createDefaultChannel() {
		return new SerializedChannel(new ObjectSerializer(), 1);
	}
}
