/*
 * Client for the OpenCA service over HTTPS with a client certificate. The caller sets the client
 * id, server IP, port, a PKCS12 key store stream, a BKS trust store stream and both passwords,
 * then calls getBootToken or refreshTimeDiff. Whichever runs first triggers init once. init
 * validates the settings, fixes both service URLs and installs a process-wide default hostname
 * verifier and SSLSocketFactory on HttpsURLConnection, closing both store streams as it loads
 * them. getBootToken reads back a filtered serialized object, refreshTimeDiff parses a number of
 * milliseconds, and getSubTokenInstance builds a SubToken locally from a boot token.
 */
package com.dalritra.client;

import com.dalritra.ca.exception.AndoridClientException;
import com.dalritra.ca.exception.ClientIDIllegalException;
import com.dalritra.ca.model.BootToken;
import com.dalritra.ca.model.SubToken;
import com.dalritra.ca.util.RASCipherUtil;
import com.dalritra.ca.validate.OpenValidater;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.security.KeyStore;
import java.util.Date;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class OpenClient {

	/**
	 * Used as the scheme for both service URLs built in init.
	 */
	private static final String PROTOCOL = "https";
	/**
	 * Passed to KeyStore.getInstance when loading the client key store.
	 */
	public static final String KEY_STORE = "PKCS12";
	/**
	 * Passed to KeyStore.getInstance when loading the trust store.
	 */
	public static final String TRUST_STORE = "BKS";
	static final Log log = LogFactory.getLog(OpenClient.class);
	/**
	 * Shared instance handed out by newInstance and cleared by destroyInstance.
	 */
	private static OpenClient openClient = null;
	// 密钥库密码
	private String keyPassword;
	// 信任库密码
	private String trustPassword;
	/**
	 * Overwritten in init with KeyManagerFactory.getDefaultAlgorithm() and then used for both the
	 * key and the trust manager factories.
	 */
	private String defaultAlgorithm = "SunX509";
	private String sslContextProtocol = "SSL";
	// 密钥库流
	private InputStream ksStream = null;
	// 信任库流
	private InputStream tsStream = null;
	// 标识串
	private String clientId = null;
	// 服务器IP
	private String serverIP = null;
	// 获取根票据的服务url
	private String getTokenUrl = null;
	// 获取有效时差的服务url
	private String refreshTimeDiffUrl = null;
	// 服务端口
	private int port = 8443;
	// 初始化标志
	private volatile boolean inited = false;

	private OpenClient() {
	}

	/**
	 * The id and server IP are applied only when the instance is first created; later calls return
	 * it unchanged.
	 */
	public synchronized static OpenClient newInstance(String clientId,
			String serverIP) {
		if (openClient == null) {
			openClient = new OpenClient();
			openClient.setClientId(clientId);
			openClient.setServerIP(serverIP);
		}
		return openClient;
	}

	/**
	 * The next newInstance builds a fresh, uninitialized instance, but the default socket factory
	 * and hostname verifier installed by an earlier init stay in place for the whole JVM.
	 */
	public static void destroyInstance() {
		openClient = null;
	}

	/**
	 * Runs at most once per instance; concurrent callers wait on the lock, and each one after the
	 * first returns here.
	 */
	private synchronized void init() throws Exception {
		if (inited) {
			return;
		}
		log.info("init start");
		validate();
		getTokenUrl = PROTOCOL + "://" + serverIP + ":" + port
				+ "/OpenCA/getBootToken";
		log.debug("init getTokenUrl:" + getTokenUrl);
		refreshTimeDiffUrl = PROTOCOL + "://" + serverIP + ":" + port
				+ "/OpenCA/refreshTimeDiff";
		log.debug("init refreshTimeDiffUrl:" + refreshTimeDiffUrl);
		log.debug("set java.protocol.handler.pkgs values javax.net.ssl");
		// This system property affects how URL protocol handlers are looked up for the whole JVM,
		// not only for this client.
		System.setProperty("java.protocol.handler.pkgs", "javax.net.ssl");
		/*
		 * 重置默认主机名验证：委托给原有的默认主机名验证器。
		 */
		final HostnameVerifier defaultHv = HttpsURLConnection
				.getDefaultHostnameVerifier();
		// Passes each check straight to the verifier that was the default before this call, so
		// host name checking behaves as it did before.
		HostnameVerifier hv = new HostnameVerifier() {
			@Override
			public boolean verify(String urlHostName, SSLSession session) {
				return defaultHv.verify(urlHostName, session);
			}
		};
		log.debug("set defaultHostnameVerifier");
		// A static setting, applied to every HttpsURLConnection created afterwards in the JVM.
		HttpsURLConnection.setDefaultHostnameVerifier(hv);

		defaultAlgorithm = KeyManagerFactory.getDefaultAlgorithm();
		log.info("init defaultAlgorithm:" + defaultAlgorithm);
		sslContextProtocol = "SSL";
		log.info("init sslContextProtocol:" + sslContextProtocol);
		// The factory is installed as the global default, which is why the request methods only
		// cast to HttpsURLConnection and never set a factory on the connection.
		HttpsURLConnection.setDefaultSSLSocketFactory(getSSLSocketFactory(
				keyPassword, trustPassword, ksStream, tsStream));
		log.debug("set defaultSSLSocketFactory");
		// Set only after every step succeeds; if one throws, the flag stays false and the next
		// public call runs init again.
		inited = true;
		log.info("init success");
	}

	/**
	 * 信息验证
	 */
	private void validate() throws ClientIDIllegalException,
			AndoridClientException {
		log.debug("validate start");
		log.debug("validating ClientId...");
		// Checks run in this order and the first failure is thrown, so a bad client id is reported
		// before a missing server IP.
		OpenValidater.validateClientId(clientId);

		log.debug("validating serverIP...");
		if (this.serverIP == null || this.serverIP.trim().length() == 0) {
			String msg = "serverIP is empty";
			log.error(msg);
			throw new AndoridClientException(msg);
		}

		log.debug("validating keyStream...");
		// The streams are only checked for null here; their contents are checked later, when
		// getKeyStore loads them.
		if (ksStream == null) {
			String msg = "keyStream is empty,need client p12 file stream";
			log.error(msg);
			throw new AndoridClientException(msg);
		}

		log.debug("validating trustStream...");
		if (tsStream == null) {
			String msg = "trustStream is empty,need client bks file stream";
			log.error(msg);
			throw new AndoridClientException(msg);
		}

		log.debug("validating keyPassword...");
		// A password made only of whitespace counts as empty.
		if (this.keyPassword == null || this.keyPassword.trim().length() == 0) {
			String msg = "keyPassword is empty";
			log.error(msg);
			throw new AndoridClientException(msg);
		}

		log.debug("validating trustPassword...");
		if (this.trustPassword == null
				|| this.trustPassword.trim().length() == 0) {
			String msg = "trustPassword is empty";
			log.error(msg);
			throw new AndoridClientException(msg);
		}
		log.debug("validate success");
	}

	/**
	 * 获取启动令牌
	 * 
	 * @return
	 * @throws Exception
	 */
	public BootToken getBootToken() throws Exception {
		if (!inited) {
			this.init();
		}
		// getTokenUrl is null until init has run, which the check above guarantees.
		URL host = new URL(getTokenUrl);
		log.debug("openConnection " + getTokenUrl);
		HttpsURLConnection connection = (HttpsURLConnection) host
				.openConnection();
		connection.setDoInput(true);
		// Enabling output makes HttpsURLConnection send the written body as a POST.
		connection.setDoOutput(true);
		// "8859_1" is a Java alias for the ISO-8859-1 charset.
		OutputStreamWriter writer = new OutputStreamWriter(
				connection.getOutputStream(), "8859_1");
		writer.write("clientId=" + clientId + "&clientTime="
				+ new Date().getTime());
		writer.flush();
		// The body is flushed and closed before getInputStream, which sends the request and waits
		// for the reply.
		writer.close();
		ObjectInputStream ois = null;
		try {
			BootToken token = null;
			log.debug("read the response information");
			ois = openObjectStream(
					connection.getInputStream());
			Object object = ois.readObject();
			// A BootToken is returned; a serialized ClientIDIllegalException or
			// AndoridClientException from the server is logged and thrown.
			if (object instanceof BootToken) {
				token = (BootToken) object;
				log.info("getBootToken success");
			} else if (object instanceof ClientIDIllegalException) {
				log.error(((ClientIDIllegalException) object).getMessage());
				throw (ClientIDIllegalException) object;
			} else if (object instanceof AndoridClientException) {
				log.error(((AndoridClientException) object).getMessage());
				throw (AndoridClientException) object;
			}
			// Null when the reply held some other object type.
			return token;
		} catch (Exception e) {
			log.error(e.getMessage());
			e.printStackTrace();
			throw e;
		} finally {
			if (ois != null) {
				ois.close();
			}
			// Runs on success and failure alike, after the object stream has been closed.
			connection.disconnect();
		}
	}

	/**
	 * 刷新有效时差：服务器端系统时间与客户端系统时间差的毫秒数
	 * 
	 * @param bootToken
	 *            根票据
	 * @return 有效时差(毫秒)
	 * @throws Exception
	 */
	public long refreshTimeDiff(BootToken bootToken) throws Exception {
		if (!inited) {
			this.init();
		}
		// URL请求
		URL host = new URL(refreshTimeDiffUrl);
		log.debug("openConnection " + refreshTimeDiffUrl);
		HttpsURLConnection connection = (HttpsURLConnection) host
				.openConnection();

		connection.setDoInput(true);
		connection.setDoOutput(true);
		OutputStreamWriter outputWriter = new OutputStreamWriter(
				connection.getOutputStream(), "8859_1");
		// 发送http请求参数
		String params = "interferenceCode=" + bootToken.getInterferenceCode()
				+ "&clientTime=" + new Date().getTime();
		outputWriter.write(params);
		outputWriter.flush();
		outputWriter.close();

		BufferedReader reader = null;
		try {
			String result = "";
			// 读取响应信息
			log.debug("read the response information");
			reader = new BufferedReader(new InputStreamReader(
					connection.getInputStream()));
			try {
				// Only the first line of the reply is read; it should be a signed decimal count of
				// milliseconds, for example "-1500" becomes -1500.
				result = reader.readLine();
				log.debug("result:" + result + " millisecond");
				// An empty body is turned into a NumberFormatException so that it takes the same
				// error path as unparsable text.
				if (result == null) {
					throw new NumberFormatException("empty response");
				}
				// trim allows whitespace around the number, for example " 230 " becomes 230.
				return Long.parseLong(result.trim());
			} catch (NumberFormatException ex) {
				log.error("refreshTimeDiff failed:" + result);
				ex.printStackTrace();
				// Parse failures are rethrown as AndoridClientException, with the raw reply text
				// in the message.
				throw new AndoridClientException("refreshTimeDiff failed:"
						+ result);
			}
		} finally {
			if (reader != null) {
				reader.close();
			}
		}
	}

	/**
	 * 创建子令牌
	 * 
	 * @return
	 */
	public SubToken getSubTokenInstance(BootToken bootToken) throws Exception {
		// The same precondition and code format as in HttpOpenClient; the code is built entirely
		// on the client, with no request sent.
		if (bootToken == null || bootToken.getPublicKey() == null
				|| bootToken.getInterferenceCode() == null) {
			throw new Exception("Illegal BootToken");
		}
		log.debug("create subToken start");
		SubToken subToken = new SubToken();
		subToken.setClientId(clientId);
		// One millisecond value is both encrypted into the code and stored as the timestamp.
		long tim = new Date().getTime();
		String time = "" + tim;
		log.debug("encrypt message with publicKey");
		String e_time = RASCipherUtil.encrypt(bootToken.getPublicKey(), time);
		// The code has the form "<interferenceCode>-<encrypted time>".
		String scode = bootToken.getInterferenceCode() + "-" + e_time;
		subToken.setCode(scode);
		subToken.setTimestamp(tim);
		log.debug("create subToken success");
		return subToken;
	}

	/**
	 * 根据PKCS12密钥库和BKS信任库以及对应的密码获取SSLSocketFactory
	 * 
	 * @param keyPassword
	 *            密钥库的密码
	 * @param trustPassword
	 *            信任库的密码
	 * @param ksStream
	 *            密钥库流
	 * @param tsStream
	 *            信任库流
	 * @return
	 * @throws Exception
	 */
	private SSLSocketFactory getSSLSocketFactory(String keyPassword,
			String trustPassword, InputStream ksStream, InputStream tsStream)
			throws Exception {
		log.debug("get keyManagerFactory instance with " + defaultAlgorithm);
		KeyManagerFactory keyManagerFactory = KeyManagerFactory
				.getInstance(defaultAlgorithm);
		KeyStore ks = getKeyStore(ksStream, keyPassword, KEY_STORE);
		log.debug("init keyManagerFactory");
		// keyPassword both unlocks the store and recovers the private key, so the key entry must
		// use the same password as the store.
		keyManagerFactory.init(ks, keyPassword.toCharArray());
		log.debug("get trustManagerFactory instance  with " + defaultAlgorithm);
		TrustManagerFactory trustManagerFactory = TrustManagerFactory
				.getInstance(defaultAlgorithm);
		KeyStore trustks = getKeyStore(tsStream, trustPassword, TRUST_STORE);
		log.debug("init trustkeyStore");
		// The trust store supplies the certificates the server is checked against; no password is
		// needed at this step.
		trustManagerFactory.init(trustks);
		log.debug("get SSLContext instance with " + sslContextProtocol);
		SSLContext sslContext = SSLContext.getInstance(sslContextProtocol);
		log.debug("init SSLContext");
		sslContext.init(keyManagerFactory.getKeyManagers(),
				trustManagerFactory.getTrustManagers(), null);
		log.debug("getSocketFactory with SSLSocketFactory");
		return sslContext.getSocketFactory();
	}

	/**
	 * 打开keyStream并关闭inoputStream
	 * 
	 * @param in
	 *            传入key store的输入流
	 * @param password
	 *            key store的访问密码
	 * @return
	 * @throws Exception
	 */
	private KeyStore getKeyStore(InputStream in, String password,
			String keyStoreType) throws Exception {
		log.debug("load KeyStore with type " + keyStoreType);
		KeyStore ks = KeyStore.getInstance(keyStoreType);
		try {
			// The stream is closed in finally even when load throws, so the caller's stream is
			// always used up after this call.
			ks.load(in, password.toCharArray());
		} finally {
			in.close();
		}
		log.debug("load KeyStore success");
		return ks;
	}

	/**
	 * Same class filter as in HttpOpenClient: array wrappers are stripped, primitive arrays pass,
	 * and other names must start with java. or com.dalritra. or an InvalidClassException is
	 * thrown.
	 */
	private static ObjectInputStream openObjectStream(InputStream in)
			throws IOException {
		return new ObjectInputStream(in) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc)
					throws IOException, ClassNotFoundException {
				String name = desc.getName();
				String element = name;
				while (element.startsWith("[")) {
					element = element.substring(1);
				}
				if (element.startsWith("L") && element.endsWith(";")) {
					element = element.substring(1, element.length() - 1);
				} else if (element.length() == 1 && !element.equals(name)) {
					return super.resolveClass(desc);
				}
				if (!element.startsWith("java.")
						&& !element.startsWith("com.dalritra.")) {
					throw new InvalidClassException(name,
							"Unexpected class in response");
				}
				return super.resolveClass(desc);
			}
		};
	}

	public String getKeyPassword() {
		return keyPassword;
	}

	public void setKeyPassword(String keyPassword) {
		this.keyPassword = keyPassword;
	}

	public String getTrustPassword() {
		return trustPassword;
	}

	public void setTrustPassword(String trustPassword) {
		this.trustPassword = trustPassword;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getServerIP() {
		return serverIP;
	}

	public void setServerIP(String serverIP) {
		this.serverIP = serverIP;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public InputStream getKsStream() {
		return ksStream;
	}

	public void setKsStream(InputStream ksStream) {
		this.ksStream = ksStream;
	}

	public InputStream getTsStream() {
		return tsStream;
	}

	public void setTsStream(InputStream tsStream) {
		this.tsStream = tsStream;
	}

	/**
	 * Demo run: reads the server from the openca.server property and the port from openca.port,
	 * loads both stores from fixed files, fetches a boot token, prints the elapsed time and then
	 * refreshes the time difference.
	 */
	public static void main(String[] args) throws Exception {
		log.debug("开始");
		long begin = System.currentTimeMillis();
		// settings: -Dopenca.server / -Dopenca.port point the demo at another server
		OpenClient openClient = OpenClient.newInstance("<client-id>",
				System.getProperty("openca.server", "192.168.106.40"));
		// Must come before getBootToken, because init fixes the URLs with whatever port is set at
		// that moment.
		openClient.setPort(Integer.getInteger("openca.port", 8443));
		InputStream tsStream = new FileInputStream(new File(
				"C:/key_store/client.bks"));
		InputStream ksStream = new FileInputStream(new File(
				"C:/key_store/client.p12"));
		openClient.setKsStream(ksStream);
		openClient.setTsStream(tsStream);
		openClient.setKeyPassword("<key-password>");
		openClient.setTrustPassword("<trust-password>");
		log.debug("获取根票据开始");
		BootToken bt = openClient.getBootToken();
		log.debug("获取根票据结束：" + bt);
		long end = System.currentTimeMillis();
		// The elapsed time covers building the instance, opening the files, running init and the
		// boot token request.
		System.out.println("共耗时：" + (end - begin) + "毫秒");
		log.debug("刷新时差");
		long t = openClient.refreshTimeDiff(bt);
		log.debug("有效缩小时差：" + t);
		log.debug("结束");
	}

	public String getDefaultAlgorithm() {
		return defaultAlgorithm;
	}

	public String getSslContextProtocol() {
		return sslContextProtocol;
	}

}
