package stub.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the app's backend (ThinkPHP style "api.php?s=Controller/action/k/v…" on the hosts
 * in stubs/hosts): HttpServer on 127.0.0.1:80, HttpsServer on 127.0.0.1:443 (key from the
 * PKCS12 keystore in system property backend.keystore, default target/backend-stub.p12, alias
 * backend, password changeit). Same routes on every host and on both ports. Other paths serve
 * uploads and seed pictures (Store.file). All requests run on one thread, one after another.
 * Run alone from the repository root after `mvn test-compile` (as root, for ports 80/443):
 * java -cp target/test-classes:$HOME/.m2/repository/com/google/code/gson/gson/2.10.1/gson-2.10.1.jar stub.backend.Backend
 */
public final class Backend {
	private static final Map<String, Route> ROUTES = new HashMap<String, Route>();
	static final String STARTED = "stub.backend.started";

	private Backend() {
	}

	/** Starts the servers once per JVM (a second call, from any class loader, returns at once). */
	public static synchronized void start() throws Exception {
		if (System.getProperty(STARTED) != null) return;
		// Robolectric loads test classes in sandbox class loaders that rewrite them (clock calls
		// included): run the server from the plain application class loader when it has us.
		ClassLoader app = ClassLoader.getSystemClassLoader();
		if (Backend.class.getClassLoader() != app) {
			try {
				Class<?> c = Class.forName(Backend.class.getName(), true, app);
				if (c != Backend.class) {
					c.getMethod("start").invoke(null);
					return;
				}
			} catch (ClassNotFoundException e) {
				// not on the application class path: run here
			}
		}
		Store.load();
		Users.register();
		Exchange.register();
		Topics.register();
		Activities.register();

		ExecutorService one = Executors.newSingleThreadExecutor(r -> {
			Thread t = new Thread(r, "backend-stub");
			t.setDaemon(true);
			return t;
		});
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
		http.createContext("/", ex -> serve(ex, false));
		http.setExecutor(one);

		String ks = System.getProperty("backend.keystore", "target/backend-stub.p12");
		char[] pass = "changeit".toCharArray();
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(ks)) {
			store.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(store, pass);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		// Sets up the TLS classes now: once a Robolectric sandbox has put Conscrypt first among the
		// security providers, the JDK's TLS code can no longer set itself up.
		ssl.createSSLEngine();
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/", ex -> serve(ex, true));
		https.setExecutor(one);

		// started from a daemon thread, the servers' dispatcher threads are daemons too and do not keep the JVM alive
		Thread starter = new Thread(() -> {
			http.start();
			https.start();
		});
		starter.setDaemon(true);
		starter.start();
		starter.join();
		System.setProperty(STARTED, "true");
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("backend stub: http://127.0.0.1:80"
				+ " and https://127.0.0.1:443, "
				+ ROUTES.size() + " routes (hosts file: stubs/hosts)");
		Thread.currentThread().join();
	}

	/** Registers the handler of "Controller/action". */
	static void route(String key, Route r) {
		if (ROUTES.put(key, r) != null) System.err.println("backend stub: route registered twice: " + key);
	}

	private static void serve(HttpExchange ex, boolean https) {
		try {
			byte[] body = Req.readAll(ex.getRequestBody());
			String host = ex.getRequestHeaders().getFirst("Host");
			host = host == null ? "" : host.replaceFirst(":\\d+$", "");
			String path = ex.getRequestURI().getPath();
			if (!path.endsWith("/api.php")) {
				Store.Served f = Store.file(path);
				if (f == null) {
					send(ex, 404, "text/plain", new byte[0]);
				} else {
					send(ex, 200, f.type, f.data);
				}
				return;
			}
			Req q = new Req(host, https, ex.getRequestURI().getRawQuery(),
					ex.getRequestHeaders().getFirst("Content-Type"), body);
			Route r = ROUTES.get(q.key);
			String reply = null;
			if (("," + System.getProperty("backend.fail", "") + ",").contains("," + q.key + ",")
					|| !https && ("," + System.getProperty("backend.https", "") + ",").contains("," + q.key + ",")) {
				send(ex, 500, "text/plain", new byte[0]);
				return;
			} else if (r == null) {
				System.err.println("backend stub: no route: " + q);
			} else {
				reply = r.handle(q);
			}
			send(ex, 200, "text/html; charset=utf-8",
					reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8));
		} catch (Throwable t) {
			System.err.println("backend stub: " + ex.getRequestURI() + " failed: " + t);
			t.printStackTrace();
			try {
				send(ex, 500, "text/plain", new byte[0]);
			} catch (Exception ignored) {
				ex.close();
			}
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] data) throws java.io.IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if ("HEAD".equals(ex.getRequestMethod())) {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(data.length));
			ex.sendResponseHeaders(code, -1);
		} else {
			ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(data);
			}
		}
		ex.close();
	}
}
