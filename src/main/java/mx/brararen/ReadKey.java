/*
 * Reads an entire file into a byte array. The main method runs this read on a fixed file name in
 * the working directory and discards the result.
 */
package mx.brararen;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ReadKey {
	public static byte[] readFile(File file) throws IOException {
		InputStream is = null;
		ByteArrayOutputStream bos = null;

		try {
			byte[] buf = new byte[4096];
			bos = new ByteArrayOutputStream();
			is = new FileInputStream(file);
			int read = 0;

			// Copies in chunks of up to 4096 bytes until read returns -1 at end of file, so an
			// empty file yields an empty array.
			while ((read = is.read(buf)) != -1) {
				bos.write(buf, 0, read);
			}

			return bos.toByteArray();
		} finally {
			// Runs even when read throws, so the file stream is always closed before the exception
			// propagates.
			if (bos != null) {
				bos.close();
			}

			if (is != null) {
				is.close();
			}
		}
	}

	public static void main(String[] args) throws Exception {
		File file = new File("export.crt");

		// Checked only when assertions are enabled; otherwise a missing file fails in
		// FileInputStream with FileNotFoundException.
		assert file.exists();

		ReadKey.readFile(file);
	}
}
