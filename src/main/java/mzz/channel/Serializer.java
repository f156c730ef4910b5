package mzz.channel;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Implementations may report failure by throwing rather than returning false. ObjectSerializer
 * throws RuntimeException on I/O errors.
 */
public interface Serializer {
	/**
	 * Receives a Java Object instance and writes its binary representation to a stream.
	 *
	 * @return
	 * 	Returns <code>true</code> if the serialization succeeded.
	 */
	boolean serialize(Object data, OutputStream out);

	/**
	 * Reads the binary representation of a Java Object instance from a stream
	 * and deserializes it into a Java Object instance.
	 *
	 * @return
	 * 	An instance of the Java Object whose representation is contained in the stream.
	 */
	Object deserialize(InputStream in);
}
