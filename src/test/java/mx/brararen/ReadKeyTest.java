/*
 * Tests ReadKey: readFile on a 10000-byte temporary file returns the same bytes, and main throws
 * AssertionError while export.crt is missing from the working folder but returns once a one-byte
 * file is there.
 */
package mx.brararen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class ReadKeyTest {

	@Test
	public void readFileReturnsTheFilesBytes() throws Exception {
		final byte[] bytes = new byte[10000];
		for (int i = 0; i < bytes.length; i++) {
			// The cast wraps around, so values cycle through all 256 byte values; for example i =
			// 200 stores -56.
			bytes[i] = (byte) i;
		}
		final File file = File.createTempFile("export", ".crt");
		file.deleteOnExit();
		Files.write(file.toPath(), bytes);

		assertArrayEquals(bytes, ReadKey.readFile(file));
	}

	@Test
	public void mainReadsExportCrtFromTheWorkingFolder() throws Exception {
		final File file = new File(System.getProperty("user.dir"), "export.crt");
		assertThrows(AssertionError.class, () -> ReadKey.main(new String[0]));
		Files.write(file.toPath(), new byte[] { 1 });
		try {
			ReadKey.main(new String[0]);
		} finally {
			file.delete();
		}
	}

}
