package com.dalritra.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.dalritra.ca.exception.AndoridClientException;
import com.dalritra.ca.exception.ClientIDIllegalException;
import com.dalritra.ca.model.BootToken;
import com.dalritra.ca.model.SubToken;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.Security;
import java.util.Set;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.server.OpenCAServer;

/** The OpenCA client programs against the OpenCA stand-in on 127.0.0.1. */
public class OpenClientTest {

	static OpenCAServer server;
	static File keys;
	static int httpsPort;
	static int httpPort;

	@BeforeClass
	public static void startServer() throws Exception {
		// The client trust store is BKS, a key store type the JVM only knows once BouncyCastle is
		// registered, so this must run before client() opens client.bks.
		Security.addProvider(new BouncyCastleProvider()); // BKS trust store
		keys = Files.createTempDirectory("keys").toFile();
		OpenCAServer.makeKeyStores(keys, "KEYSTORE_PASSWORD", "KEYSTORE_PASSWORD");
		// Only TEL1 is in this set, which is why a TEL2 request is refused.
		server = new OpenCAServer(Set.of("TEL1"));
		httpsPort = server.startHttps(keys, "KEYSTORE_PASSWORD");
		httpPort = server.startHttp();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@After
	public void dropClient() {
		OpenClient.destroyInstance();
	}

	private static OpenClient client(String clientId, String ip) throws Exception {
		OpenClient client = OpenClient.newInstance(clientId, ip);
		client.setPort(httpsPort);
		client.setKsStream(new FileInputStream(new File(keys, "client.p12")));
		client.setTsStream(new FileInputStream(new File(keys, "client.bks")));
		client.setKeyPassword("KEYSTORE_PASSWORD");
		client.setTrustPassword("KEYSTORE_PASSWORD");
		return client;
	}

	@Test
	public void bootTokenOverMutualTlsGivesSubTokenThatDecryptsToItsTimestamp() throws Exception {
		OpenClient client = client("TEL1", "127.0.0.1");
		BootToken token = client.getBootToken();
		SubToken sub = client.getSubTokenInstance(token);

		// With limit 2 only the first dash splits, so a code of "ic-a-b" gives "ic" and "a-b", and
		// the encrypted part stays whole even if it contains dashes.
		String[] code = sub.getCode().split("-", 2);
		assertEquals(token.getInterferenceCode(), code[0]);
		assertEquals(String.valueOf(sub.getTimestamp()), server.decrypt(code[1]));
		assertEquals("TEL1", sub.getClientId());
	}

	@Test
	public void timeDiffIsServerMinusClientMillis() throws Exception {
		OpenClient client = client("TEL1", "127.0.0.1");
		long diff = client.refreshTimeDiff(client.getBootToken());
		// same machine clock: only the request's travel time separates the two
		if (diff < 0 || diff > 60000) {
			fail("unexpected time difference " + diff);
		}
	}

	@Test(expected = ClientIDIllegalException.class)
	public void unregisteredClientIdComesBackAsClientIDIllegalException() throws Exception {
		client("TEL2", "127.0.0.1").getBootToken();
	}

	@Test
	public void blankServerIpFailsBeforeAnyNetworkUse() throws Exception {
		try {
			// The name is only a space, and the expected message shows that whitespace-only input
			// counts as empty.
			client("TEL1", " ").getBootToken();
			fail();
		} catch (AndoridClientException e) {
			assertEquals("serverIP is empty", e.getMessage());
		}
	}

	@Test
	public void bootTokenOverPlainHttp() throws Exception {
		HttpOpenClient client = new HttpOpenClient("TEL1", "127.0.0.1", httpPort);
		BootToken token = client.getBootToken();
		assertNotNull(token.getPublicKey());
		SubToken sub = client.getSubTokenInstance(token);
		assertEquals(String.valueOf(sub.getTimestamp()), server.decrypt(sub.getCode().split("-", 2)[1]));
	}

	@Test(expected = ClassNotFoundException.class)
	public void replyOfAClassThisClientLacksIsAnError() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(new BootToken());
		out.close();
		// the same reply, naming a class of the server's that this client does not have
		byte[] reply = new String(bytes.toByteArray(), "ISO-8859-1").replace("model.BootToken", "model.BootTokex").getBytes("ISO-8859-1");
		// Port 0 lets the system pick a free port, which is then read back through getAddress.
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/OpenCA/getBootToken", exchange -> {
			exchange.sendResponseHeaders(200, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		http.start();
		try {
			new HttpOpenClient("TEL1", "127.0.0.1", http.getAddress().getPort()).getBootToken();
		} finally {
			http.stop(0);
		}
	}
}
