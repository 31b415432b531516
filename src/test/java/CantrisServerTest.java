/*
 * Tests that start CantrisServer through main and drive it with real HTTP requests, checking both
 * the "status body" answer and the data files it writes in the working directory. The helper call
 * sends the optional X-Auth and X-Ranking headers and an optional body, which can be split into
 * two writes with a pause between them. Each test first deletes the four data files, so no saved
 * players or scores carry over, and loadOnStart calls start again to bring up a server that reads
 * the files left behind.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Before;
import org.junit.Test;

// Runs CantrisServer through main, on a free port, through real HTTP requests.
// The working directory (target/test-work, set in pom.xml) holds the data files.
public class CantrisServerTest {
	private static final String GREETING = "Hello from Cantris Server!";
	private static final String[] FILES = {"hiscores.dat", "hiscores.html", "rankings.dat", "rankings.html"};
	private int port;
	private int chunk; // when set, the body is sent in chunks of this size, with a pause after the first

	@Before
	public void startServer() throws Exception {
		for (String name : FILES)
			Files.deleteIfExists(Paths.get(name));
		start();
	}

	private void start() throws Exception {
		// Port 0 lets the system pick a free port; the socket is closed again before main binds
		// that port.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		CantrisServer.main(new String[] {String.valueOf(port)});
	}

	// Answers "status body"
	private String call(String method, String path, String auth, String ranking, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
		c.setRequestMethod(method);
		if (auth != null) c.setRequestProperty("X-Auth", auth);
		if (ranking != null) c.setRequestProperty("X-Ranking", ranking);
		if (body != null) {
			c.setDoOutput(true);
			if (chunk > 0) c.setChunkedStreamingMode(chunk);
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			try (OutputStream out = c.getOutputStream()) {
				// With chunk at 0, this write sends nothing and the sleep below is 0 ms, so the
				// whole body goes in the second write.
				out.write(bytes, 0, chunk);
				out.flush();
				// With chunk 16, the pause is 160 ms between the first 16 bytes and the rest.
				Thread.sleep(chunk * 10);
				out.write(bytes, chunk, bytes.length - chunk);
			}
		}
		int status = c.getResponseCode();
		// For status 400 and above, HttpURLConnection gives the body only through getErrorStream.
		try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
			return status + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private String register(String alias, String auth, String ranking) throws Exception {
		return call("GET", "/register?" + alias, auth, ranking, null);
	}

	private String sync(String scores) throws Exception {
		return call("POST", "/sync?Alice", "alice;pw", "1500", scores);
	}

	private static String read(String name) throws Exception {
		return new String(Files.readAllBytes(Paths.get(name)), StandardCharsets.UTF_8);
	}

	@Test
	public void registerAndListPlayers() throws Exception {
		assertEquals("200 " + GREETING, register("Ali<ce", "Alice;pw", "1500"));
		assertEquals("200 " + GREETING, register("Bobby", "bob;pw2", "1700"));
		// The list leaves out the caller: Bobby asks and sees only Ali<ce. The earlier "Alice;pw"
		// login also works here as "alice;pw", so the server matches the user part regardless of
		// case.
		assertEquals("200 Ali<ce;127.0.0.1;1500;", call("GET", "/listplayers", "bob;pw2", null, null));
		register("Carol", "carol;pw3", "1600");
		assertEquals("200 Bobby;127.0.0.1;1700;Carol;127.0.0.1;1600;", call("GET", "/listplayers", "alice;pw", null, null));
		// rankings.dat keeps the user in lower case and the rating as a decimal,
		// "alice;Ali<ce;1500.0".
		assertTrue(read("rankings.dat").contains("alice;Ali<ce;1500.0"));
		assertTrue(read("rankings.html").contains("<td>Ali&lt;ce</td>"));
		assertTrue(read("rankings.html").contains("<td>1.</td>\n<td>Bobby</td>"));
		register("Dan", "dan;pw4", "unknown");
		// A rating that is not a number, "unknown", is listed as 0.
		assertEquals("200 Bobby;127.0.0.1;1700;Carol;127.0.0.1;1600;Dan;127.0.0.1;0;", call("GET", "/listplayers", "alice;pw", null, null));

		String rankings = read("rankings.dat");
		// A known user with a wrong password gets 401, and rankings.dat stays byte-for-byte the
		// same.
		assertEquals("401 " + GREETING, register("Mallory", "alice;other", "9999"));
		assertEquals(rankings, read("rankings.dat"));
		assertEquals("401 " + GREETING, call("GET", "/listplayers", "alice;other", null, null));

		// Players who register at the same time
		ExecutorService pool = Executors.newFixedThreadPool(8);
		List<Future<String>> answers = new ArrayList<>();
		// 320 registrations spread over 8 threads must each get 200.
		for (int i = 0; i != 320; i++) {
			String user = "user" + i;
			answers.add(pool.submit(() -> register(user, user + ";pw", "1000")));
		}
		for (Future<String> answer : answers)
			assertEquals("200 " + GREETING, answer.get());
		pool.shutdown();
	}

	@Test
	public void deregister() throws Exception {
		register("Alice", "alice;pw", "1500");
		register("Bobby", "bob;pw2", "1700");
		assertEquals("401 " + GREETING, call("GET", "/deregister?Alice", "alice;wrong", "1550", null));
		assertEquals("200 Alice;127.0.0.1;1500;", call("GET", "/listplayers", "bob;pw2", null, null));
		assertEquals("200 " + GREETING, call("GET", "/deregister?Alice", "alice;pw", "1550", null));
		assertEquals("200 " + GREETING, call("GET", "/listplayers", "bob;pw2", null, null));
		// Deregistering stores the X-Ranking value sent with it, 1550, in place of 1500.
		assertTrue(read("rankings.dat").contains("alice;Alice;1550.0"));
	}

	@Test
	public void syncHiscores() throws Exception {
		String first = "a;100;b;90;c;80;d;70;e;60;f;50;g;40;h;30;i;20;j;10;";
		assertEquals("200 " + first, sync(first));
		String merged = "a;100;z;95;b;90;c;80;d;70;e;60;f;50;y;45;g;40;h;30;";
		// Merging keeps the ten highest scores and keeps b;90 only once. z;95 and y;45 enter the
		// table, and the x entries are too low to make it.
		assertEquals("200 " + merged, sync("z;95;b;90;y;45;x;5;x;4;x;3;x;2;x;1;x;1;x;1;"));
		String table = read("hiscores.dat");
		// hiscores.dat holds one "name;score" line per entry, so "a;100;" becomes "a;100\n".
		assertEquals(merged.replaceAll("(\\d+);", "$1\n"), table);
		assertTrue(read("hiscores.html").contains("<td>2.</td>\n<td>z</td>\n<td>95</td>"));

		// A body of only two entries is answered with 500 and leaves hiscores.dat as it was.
		assertEquals("500 " + GREETING, sync("q;999;r;998;"));
		assertEquals(table, read("hiscores.dat"));

		// A body sent in chunks arrives in several reads
		chunk = 16;
		// The two-byte UTF-8 "ö" must survive the split into chunks, and Jörg;99 lands second.
		assertEquals("200 a;100;J\u00f6rg;99;z;95;b;90;c;80;d;70;e;60;f;50;y;45;g;40;", sync("J\u00f6rg;99;b;90;c;80;d;70;e;60;f;50;g;40;h;30;i;20;j;10;"));
	}

	@Test
	public void loadOnStart() throws Exception {
		sync("a;100;b;90;c;80;d;70;e;60;f;50;g;40;h;30;i;20;j;10;");
		register("Carol", "carol;pw3", "1600");
		register("E;ve", "eve;pw4", "1200");
		Files.delete(Paths.get("hiscores.html"));
		Files.delete(Paths.get("rankings.html"));

		start();
		// Ten entries scoring 1 change nothing, so the answer shows the table loaded from
		// hiscores.dat, and the deleted hiscores.html is written again.
		assertEquals("200 a;100;b;90;c;80;d;70;e;60;f;50;g;40;h;30;i;20;j;10;", sync("k;1;k;1;k;1;k;1;k;1;k;1;k;1;k;1;k;1;k;1;"));
		assertTrue(read("hiscores.html").contains("<td>a</td>\n<td>100</td>"));
		register("Bobby", "bob;pw2", "1700");
		assertTrue(read("rankings.html").contains("<td>Carol</td>"));
		// The alias "E;ve" appears in rankings.html as "E,ve".
		assertTrue(read("rankings.html").contains("<td>E,ve</td>"));

		// After a broken hiscores.dat, the server must still start and answer the greeting.
		for (String invalid : new String[] {"no separator\n", "a;many\n"}) {
			Files.write(Paths.get("hiscores.dat"), invalid.getBytes(StandardCharsets.UTF_8));
			start();
			assertEquals("200 " + GREETING, call("GET", "/", null, null, null));
		}
	}

	@Test
	public void greeting() throws Exception {
		assertEquals("200 " + GREETING, call("GET", "/index.html", null, null, null));
	}
}
