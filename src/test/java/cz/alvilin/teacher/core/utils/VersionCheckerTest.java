package cz.alvilin.teacher.core.utils;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The version check against a small server on 127.0.0.1:80, which the version URL's host
 * resolves to through stubs/hosts (-Djdk.net.hosts.file).
 */
public class VersionCheckerTest {

	private HttpServer server;
	/**
	 * Volatile because the server's handler thread reads it while the test thread sets it between
	 * requests.
	 */
	private volatile String published;

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/files/currentversion", exchange -> {
			byte[] body = published.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop(0);
		}
	}

	@Test(timeout = 20000)
	public void reportsCurrentNewerBrokenAndConnectionFailure() {
		// Only the first line is compared, so the trailing text must not change the result.
		published = Version.VERSION_STRING + "\nrest is ignored\n";
		assertEquals(VersionChecker.CURRENT, VersionChecker.getInternetVersion());

		published = "1.0.342\n";
		assertEquals("1.0.342", VersionChecker.getInternetVersion());

		published = "<html>not found</html>\n";
		assertEquals(VersionChecker.VERSION_BROKEN_FAILED, VersionChecker.getInternetVersion());

		server.stop(0);
		// Cleared so stopServer does not stop the server a second time; with nothing listening on
		// port 80 the check must report a connection failure.
		server = null;
		assertEquals(VersionChecker.CONNECTION_FAILED, VersionChecker.getInternetVersion());
	}
}
