// Stand-in for the web interface of a Quantum library or appliance (a device, not served): serves a
// folder over HTTP, or HTTPS with a self-signed certificate, behind basic auth, a cookie login or
// credentials in the query.
package devices;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.apache.log4j.Logger;

public class QuantumWebDevice {

	private static final Logger LOG = Logger.getLogger(QuantumWebDevice.class);
	private static final String CGI_PATH = "/cgi-bin/tlem_submit";

	private final File m_Folder;
	private final String m_User;
	private final String m_Password;
	private final Set<String> m_Sessions = ConcurrentHashMap.newKeySet();

	private QuantumWebDevice(File folder, String user, String password) {
		m_Folder = folder;
		m_User = user;
		m_Password = password;
	}

	/** Serves folder at http(s)://address:port/ for user/password. */
	public static HttpServer start(File folder, String address, int port, String user, String password, boolean https)
			throws Exception {
		InetSocketAddress at = new InetSocketAddress(address, port);
		HttpServer server;
		if (https) {
			HttpsServer s = HttpsServer.create(at, 0);
			s.setHttpsConfigurator(new HttpsConfigurator(selfSignedContext(address)));
			server = s;
		} else {
			server = HttpServer.create(at, 0);
		}
		QuantumWebDevice device = new QuantumWebDevice(folder, user, password);
		server.createContext("/", device::handle);
		server.start();
		LOG.warn("Quantum web device serving " + folder + " at " + (https ? "https" : "http") + "://" + address + ":" + port);
		return server;
	}

	public static void stop(HttpServer server) {
		server.stop(0);
	}

	/** Usage: QuantumWebDevice <folder> <address> <port> <user> <password> [https] */
	public static void main(String[] args) throws Exception {
		if (args.length < 5) {
			System.out.println("Usage: java " + QuantumWebDevice.class.getName()
					+ " <folder> <address> <port> <user> <password> [https]");
			System.exit(1);
		}
		org.apache.log4j.BasicConfigurator.configure();
		Logger.getRootLogger().setLevel(org.apache.log4j.Level.INFO);
		HttpServer server = start(new File(args[0]), args[1], Integer.parseInt(args[2]), args[3], args[4],
				args.length > 5 && "https".equals(args[5]));
		Runtime.getRuntime().addShutdownHook(new Thread(() -> stop(server)));
	}

	/** A key pair and self-signed certificate made by keytool in a temporary keystore. */
	private static SSLContext selfSignedContext(String address) throws Exception {
		File dir = Files.createTempDirectory("qwd").toFile();
		File store = new File(dir, "device.p12");
		char[] pass = "changeit".toCharArray();
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "device",
				"-keyalg", "RSA", "-keysize", "2048", "-validity", "30", "-dname", "CN=" + address, "-storetype", "PKCS12",
				"-keystore", store.getPath(), "-storepass", "changeit", "-keypass", "changeit")
				.redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		if (p.waitFor() != 0) {
			throw new IOException("keytool failed: " + out);
		}
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(store)) {
			ks.load(in, pass);
		}
		store.delete();
		dir.delete();
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			LOG.info(ex.getRemoteAddress() + " " + ex.getRequestMethod() + " " + path + " " + q.getOrDefault("REQUEST", ""));
			if (path.equals(CGI_PATH)) {
				cgi(ex, q);
			} else if (path.equals("/library.htm") && q.containsKey("user")) {
				if (m_User.equals(q.get("user")) && m_Password.equals(q.get("password"))) {
					serve(ex, path);
				} else {
					reply(ex, 401, null);
				}
			} else if (basicAuthorized(ex)) {
				serve(ex, path);
			} else {
				ex.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"Quantum\"");
				reply(ex, 401, null);
			}
		} finally {
			ex.close();
		}
	}

	/** tlem_submit: ClientLogin sets the CLIENTID cookie, ServiceInfo needs it, ClientLogout drops it. */
	private void cgi(HttpExchange ex, Map<String, String> q) throws IOException {
		String request = q.getOrDefault("REQUEST", "");
		String session = cookie(ex);
		if (request.equals("ClientLogin")) {
			if (m_User.equals(q.get("LOGINTYPE")) && m_Password.equals(q.get("CLIENTPASSWD"))) {
				String id = UUID.randomUUID().toString().replace("-", "");
				m_Sessions.add(id);
				ex.getResponseHeaders().add("Set-Cookie", "CLIENTID=" + id + "; Path=/");
				reply(ex, 200, "<html><body>Login successful</body></html>".getBytes(StandardCharsets.UTF_8));
			} else {
				reply(ex, 200, "<html><body>Login failed</body></html>".getBytes(StandardCharsets.UTF_8));
			}
		} else if (request.equals("ServiceInfo") && session != null && m_Sessions.contains(session)) {
			// ServiceInfo replies come from stored files, not live device state: ACTION=x serves
			// x.xml from the folder, or 404 when that file is missing.
			serve(ex, "/" + q.get("ACTION") + ".xml");
		} else if (request.equals("ClientLogout")) {
			m_Sessions.remove(session);
			reply(ex, 200, "<html><body>Logged out</body></html>".getBytes(StandardCharsets.UTF_8));
		} else {
			reply(ex, 403, null);
		}
	}

	private boolean basicAuthorized(HttpExchange ex) {
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		if (auth == null || !auth.startsWith("Basic ")) {
			return false;
		}
		String pair = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
		return pair.equals(m_User + ":" + m_Password);
	}

	private static String cookie(HttpExchange ex) {
		String header = ex.getRequestHeaders().getFirst("Cookie");
		if (header != null) {
			for (String c : header.split(";")) {
				String[] kv = c.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equals("CLIENTID")) {
					return kv[1];
				}
			}
		}
		return null;
	}

	private void serve(HttpExchange ex, String path) throws IOException {
		File f = new File(m_Folder, path);
		if (path.contains("..") || !f.isFile()) {
			reply(ex, 404, null);
		} else {
			ex.getResponseHeaders().add("Content-Type", path.endsWith(".htm") ? "text/html" : "text/xml");
			reply(ex, 200, Files.readAllBytes(f.toPath()));
		}
	}

	private static void reply(HttpExchange ex, int code, byte[] body) throws IOException {
		ex.sendResponseHeaders(code, body == null ? -1 : body.length);
		if (body != null) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null) {
			for (String kv : raw.split("&")) {
				int eq = kv.indexOf('=');
				if (eq > 0) {
					q.put(URLDecoder.decode(kv.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return q;
	}
}
