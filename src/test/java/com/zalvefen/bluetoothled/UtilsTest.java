/*
 * Tests Utils helpers directly in Robolectric, with no activity: permission checks, reading and
 * writing the files folder, fetching lyrics over HTTP from a local server, and cleaning names.
 */
package com.zalvefen.bluetoothled;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zalvefen.bluetoothled.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	private Application app = RuntimeEnvironment.getApplication();

	@Test
	public void permissionChecksFollowWhatIsGranted() {
		assertFalse(Utils.hasCameraPermission(app));
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		assertTrue(Utils.hasCameraPermission(app));
		assertTrue(Utils.hasPermission(app, Manifest.permission.CAMERA));
		assertFalse(Utils.hasPermission(app, Manifest.permission.RECORD_AUDIO));
	}

	@Test
	public void filesFolderSavesReplacesAndReadsLines() {
		assertFalse(Utils.checkFileExist(app, "user.txt"));
		assertNull(Utils.getFileContentFromFilesDir(app, "user.txt"));
		// Saving null fails and creates no file.
		assertFalse(Utils.saveFileToFilesDir(app, "user.txt", null));
		assertFalse(Utils.checkFileExist(app, "user.txt"));

		assertTrue(Utils.saveFileToFilesDir(app, "user.txt", "a long first line\nsecond"));
		// A second save replaces the first content instead of appending to it.
		assertTrue(Utils.saveFileToFilesDir(app, "user.txt", "lamp\nok"));
		assertTrue(Utils.checkFileExist(app, "user.txt"));
		// Reading gives each line back ended by a newline, the last one too.
		assertEquals("lamp\nok\n", Utils.getFileContentFromFilesDir(app, "user.txt"));
	}

	@Test
	public void lyricsAreFetchedWholeAndDecodedInTheGivenCharset() throws Exception {
		StringBuilder lrc = new StringBuilder();
		for (int i = 0; i < 120; i++) {
			lrc.append("[00:").append(i).append("]月亮代表我的心\n");
		}
		final byte[] body = lrc.toString().getBytes("GBK");
		// The body must exceed 2048 bytes, so the fetch has to read past that many.
		assertTrue(body.length > 2048);
		// Port 0 lets the system pick a free port, which is read back for the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/song.lrc", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				// The declared length equals the body, so the client gets the full fixed-length
				// reply.
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/song.lrc";
			assertEquals(lrc.toString(), Utils.getLrcContent(url, "GBK"));
		} finally {
			// Stops at once, even if the assertion failed.
			server.stop(0);
		}
		// A null or empty URL gives null.
		assertNull(Utils.getLrcContent(null, "GBK"));
		assertNull(Utils.getLrcContent("", "GBK"));
	}

	@Test
	public void illegalCharactersAreDroppedFromNames() {
		// Letters, digits, underscore, spaces, hyphen, ASCII and full-width brackets and the CJK
		// characters stay; é, !@#, the dot, the backslash and 〇 go.
		assertEquals("Song_1 (live)（现场）-mp3", Utils.deleteIlleagalString("Song_1 (live)（现场）-é!@#.\\〇mp3"));
	}
}
