/*
 * Reads an input stream to its end into one byte array; the stream stays open.
 */
package one.utils.jre;

import java.io.IOException;
import java.io.InputStream;

public class OneUtilsJre {
	public static byte[] toByteArray(InputStream in) throws IOException {
		return in.readAllBytes();
	}
}
