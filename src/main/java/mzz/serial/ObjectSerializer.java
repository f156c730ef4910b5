/*
 * Implements Serializer with standard Java object streams. The serialize method wraps the output
 * in an ObjectOutputStream and writes one object, while deserialize wraps the input in an
 * ObjectInputStream and reads one. I/O and class-lookup errors are rethrown as RuntimeException,
 * so serialize either returns true or throws.
 */
package mzz.serial;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

import mzz.channel.Serializer;
import mzz.util.Preconditions;

/**
 * A Serializer for any kind of object
 *
 */
public class ObjectSerializer implements Serializer {
	@Override
	public Object deserialize(InputStream in) {
		ObjectInputStream objectIn;

		try {
			// The constructor reads the stream header first, so an empty or non-serialized stream
			// fails here with an IOException.
			objectIn = new ObjectInputStream(in);

			return objectIn.readObject();
		} catch (IOException e) {
			throw new RuntimeException(e);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public boolean serialize(Object object, OutputStream out) {
		// This check runs before the ObjectOutputStream is built, because constructing that stream
		// already writes a header to out.
		Preconditions.checkNotNull(object, "Cannot serialize object <null>.");

		try {
			ObjectOutputStream objectOut;
			objectOut = new ObjectOutputStream(out);
			objectOut.writeObject(object);

			return true;
		} catch (IOException e) {
			throw new RuntimeException (e);
		}
	}
}
