/*
 * Stand-in for the OpenCA server (not part of the app): a small working replacement that the
 * OpenCA client programs (com.dalritra.client) and their tests run against on 127.0.0.1.
 * HTTPS with client certificates (and the same paths over plain HTTP for HttpOpenClient):
 *   POST /OpenCA/getBootToken    clientId, clientTime -> a Java-serialized BootToken made from
 *                                its own RSA key pair, or a serialized ClientIDIllegalException
 *   POST /OpenCA/refreshTimeDiff interferenceCode, clientTime -> server time minus client time
 * makeKeyStores() generates the key stores for a run: client.p12 (PKCS12 client key),
 * client.bks (BKS trust store holding the server certificate) and server.p12.
 */
package stubs.server;

import com.dalritra.ca.exception.ClientIDIllegalException;
import com.dalritra.ca.model.BootToken;
import com.dalritra.ca.validate.OpenValidater;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.TrustManagerFactory;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class OpenCAServer {

	private final KeyPair keyPair;
	private final Set<String> clients;
	private final Set<String> issuedCodes = new HashSet<String>();
	private HttpsServer https;
	private HttpServer http;

	/** @param clients the client ids registered with this CA */
	public OpenCAServer(Set<String> clients) throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		this.keyPair = generator.generateKeyPair();
		this.clients = clients;
	}

	/** Serves HTTPS with client authentication, using the stores made by makeKeyStores. */
	public int startHttps(File keyDir, String password) throws Exception {
		KeyStore server = load(new File(keyDir, "server.p12"), password);
		KeyStore trusted = KeyStore.getInstance("PKCS12");
		trusted.load(null, null);
		trusted.setCertificateEntry("client",
				load(new File(keyDir, "client.p12"), password).getCertificate("client"));
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(server, password.toCharArray());
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(trusted);
		final SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(context) {
			@Override
			public void configure(HttpsParameters params) {
				SSLParameters ssl = context.getDefaultSSLParameters();
				ssl.setNeedClientAuth(true);
				params.setSSLParameters(ssl);
			}
		});
		serve(https);
		return https.getAddress().getPort();
	}

	/** Serves the same paths over plain HTTP. */
	public int startHttp() throws Exception {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		serve(http);
		return http.getAddress().getPort();
	}

	public void stop() {
		if (https != null) {
			https.stop(0);
		}
		if (http != null) {
			http.stop(0);
		}
	}

	/** Decrypts the RSA part of a sub token's code with this CA's private key. */
	public String decrypt(String base64) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
		return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
	}

	private void serve(HttpServer server) {
		server.createContext("/OpenCA/getBootToken", exchange -> {
			Map<String, String> form = form(exchange);
			Object answer;
			try {
				String clientId = form.get("clientId");
				OpenValidater.validateClientId(clientId);
				if (!clients.contains(clientId)) {
					throw new ClientIDIllegalException("Illegal ClientID");
				}
				BootToken token = new BootToken();
				token.setInterferenceCode(UUID.randomUUID().toString().replace("-", ""));
				token.setPublicKey(Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded()));
				synchronized (issuedCodes) {
					issuedCodes.add(token.getInterferenceCode());
				}
				answer = token;
			} catch (ClientIDIllegalException e) {
				answer = e;
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(answer);
			out.close();
			reply(exchange, bytes.toByteArray());
		});
		server.createContext("/OpenCA/refreshTimeDiff", exchange -> {
			Map<String, String> form = form(exchange);
			String answer;
			synchronized (issuedCodes) {
				if (!issuedCodes.contains(form.get("interferenceCode"))) {
					answer = "unknown interferenceCode";
				} else {
					try {
						answer = String.valueOf(System.currentTimeMillis() - Long.parseLong(form.get("clientTime")));
					} catch (NumberFormatException e) {
						answer = "bad clientTime";
					}
				}
			}
			reply(exchange, (answer + "\n").getBytes(StandardCharsets.UTF_8));
		});
		server.start();
	}

	private static Map<String, String> form(HttpExchange exchange) throws java.io.IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		String query = exchange.getRequestURI().getRawQuery();
		Map<String, String> form = new HashMap<String, String>();
		for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
			int eq = part.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"),
						URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static void reply(HttpExchange exchange, byte[] body) throws java.io.IOException {
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static KeyStore load(File file, String password) throws Exception {
		KeyStore store = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(file);
		store.load(in, password.toCharArray());
		in.close();
		return store;
	}

	/**
	 * Generates server.p12 and client.p12 (key password keyPassword) with keytool, and
	 * client.bks, a BKS trust store (password trustPassword) holding the server certificate.
	 */
	public static void makeKeyStores(File dir, String keyPassword, String trustPassword) throws Exception {
		dir.mkdirs();
		for (String alias : Arrays.asList("server", "client")) {
			File store = new File(dir, alias + ".p12");
			store.delete();
			Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
					"-genkeypair", "-alias", alias, "-keyalg", "RSA", "-keysize", "2048",
					"-dname", "CN=" + alias, "-ext", "SAN=ip:127.0.0.1", "-validity", "3650",
					"-storetype", "PKCS12", "-keystore", store.getPath(),
					"-storepass", keyPassword, "-keypass", keyPassword).inheritIO().start();
			if (keytool.waitFor() != 0) {
				throw new IllegalStateException("keytool failed for " + store);
			}
		}
		Certificate serverCert = load(new File(dir, "server.p12"), keyPassword).getCertificate("server");
		KeyStore bks = KeyStore.getInstance("BKS", new BouncyCastleProvider());
		bks.load(null, null);
		bks.setCertificateEntry("server", serverCert);
		OutputStream out = new FileOutputStream(new File(dir, "client.bks"));
		bks.store(out, trustPassword.toCharArray());
		out.close();
	}

	/**
	 * Runs the stand-in for the demo programs:
	 * OpenCAServer keyDir keyPassword trustPassword clientId [clientId ...]
	 * Prints the HTTPS and HTTP ports, then serves until killed.
	 */
	public static void main(String[] args) throws Exception {
		File dir = new File(args[0]);
		makeKeyStores(dir, args[1], args[2]);
		OpenCAServer server = new OpenCAServer(new HashSet<String>(Arrays.asList(args).subList(3, args.length)));
		int httpsPort = server.startHttps(dir, args[1]);
		int httpPort = server.startHttp();
		System.out.println("https " + httpsPort + " http " + httpPort);
	}
}
