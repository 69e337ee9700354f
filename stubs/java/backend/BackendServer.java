// Stand-in for the app's backend: one server for every host the app names, reached through the JVM's standard
// proxy settings (http.proxyHost/Port, https.proxyHost/Port). Plain requests arrive in absolute form; https ones as
// CONNECT, after which it terminates TLS itself with the key store made at build time (backend.keyStore,
// backend.keyStorePassword) and reads the plain requests inside the tunnel.
package backend;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Provider;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class BackendServer {
	private final Store store;
	private final Router router;
	private final Set<Socket> open = ConcurrentHashMap.newKeySet();
	private ServerSocket server;
	private SSLSocketFactory tls;

	/** Runs the stand-in as its own process: java backend.BackendServer [port, 8080 if none]. */
	public static void main(String[] args) throws Exception {
		int port = new BackendServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Backend stand-in listening on 127.0.0.1:" + port + ": use it as http and https proxy");
		Thread.currentThread().join();
	}

	public BackendServer() {
		this(new Store());
	}

	public BackendServer(Store store) {
		this.store = store;
		this.router = new Router(store);
	}

	public Store store() {
		return store;
	}

	/** Listens on the port (0: a free one) of 127.0.0.1 and gives the port. */
	public int start(int port) throws IOException {
		ServerSocket server = this.server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		daemon(() -> {
			while (!server.isClosed()) {
				try {
					Socket socket = server.accept();
					open.add(socket);
					daemon(() -> serve(socket));
				} catch (IOException e) {
					// closed by stop()
				}
			}
		});
		return server.getLocalPort();
	}

	public void stop() throws IOException {
		server.close();
		for (Socket socket : open) {
			socket.close();
		}
	}

	private static void daemon(Runnable run) {
		Thread thread = new Thread(run, "backend");
		thread.setDaemon(true);
		thread.start();
	}

	/** Answers the requests of one connection, keeping it open until the client closes it. */
	private void serve(Socket socket) {
		try (socket) {
			InputStream in = socket.getInputStream();
			OutputStream out = socket.getOutputStream();
			for (String line; (line = readLine(in)) != null; ) {
				if (line.isEmpty()) {
					continue;
				}
				String[] request = line.split(" ");
				Map<String, String> headers = new HashMap<>();
				for (String header; (header = readLine(in)) != null && !header.isEmpty(); ) {
					int colon = header.indexOf(':');
					headers.put(header.substring(0, colon).trim().toLowerCase(), header.substring(colon + 1).trim());
				}
				if (request[0].equals("CONNECT")) {
					out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
					out.flush();
					String host = request[1].substring(0, request[1].lastIndexOf(':'));
					SSLSocket tunnel = (SSLSocket) tls().createSocket(socket, host, socket.getPort(), true);
					tunnel.setUseClientMode(false);
					in = tunnel.getInputStream();
					out = tunnel.getOutputStream();
					continue;
				}
				boolean close = "close".equalsIgnoreCase(headers.get("connection"));
				Router.Response response;
				if (headers.containsKey("transfer-encoding")) {
					response = Router.Response.text(411, "text/plain", "a body needs a Content-Length here");
					close = true;
				} else {
					byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
					String target = request[1];
					int scheme = target.indexOf("://");
					if (scheme >= 0) {
						int slash = target.indexOf('/', scheme + 3);
						target = slash < 0 ? "/" : target.substring(slash);
					}
					int query = target.indexOf('?');
					response = router.answer(request[0], query < 0 ? target : target.substring(0, query),
							query < 0 ? null : target.substring(query + 1), headers, body);
				}
				String reason = switch (response.status) {
					case 200 -> "OK";
					case 404 -> "Not Found";
					case 411 -> "Length Required";
					default -> "Error";
				};
				out.write(("HTTP/1.1 " + response.status + " " + reason + "\r\nContent-Type: " + response.type
						+ "\r\nContent-Length: " + response.body.length + "\r\nConnection: " + (close ? "close" : "keep-alive")
						+ "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
				out.write(response.body);
				out.flush();
				if (close) {
					return;
				}
			}
		} catch (IOException e) {
			// the client went away
		} finally {
			open.remove(socket);
		}
	}

	/** Reads a line byte by byte (no buffering: after a CONNECT the next bytes are TLS); null at the end. */
	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != '\n') {
			if (b < 0) {
				return line.size() == 0 ? null : line.toString(StandardCharsets.UTF_8);
			}
			line.write(b);
		}
		return line.toString(StandardCharsets.UTF_8).replaceFirst("\r$", "");
	}

	private synchronized SSLSocketFactory tls() throws IOException {
		if (tls == null) {
			try {
				char[] password = System.getProperty("backend.keyStorePassword").toCharArray();
				KeyStore keys = KeyStore.getInstance("PKCS12");
				try (InputStream in = new FileInputStream(System.getProperty("backend.keyStore"))) {
					keys.load(in, password);
				}
				KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				keyManagers.init(keys, password);
				Provider conscrypt = conscrypt();
				SSLContext context = conscrypt == null ? SSLContext.getInstance("TLS") : SSLContext.getInstance("TLS", conscrypt);
				context.init(keyManagers.getKeyManagers(), null, null);
				tls = context.getSocketFactory();
			} catch (GeneralSecurityException e) {
				throw new IOException(e);
			}
		}
		return tls;
	}

	/**
	 * Inside Robolectric Conscrypt is security provider #1, and a server-side handshake by the JDK's own TLS breaks
	 * the JVM's TLS: there TLS is served by a Conscrypt provider of its own (never registered); elsewhere by the JDK.
	 */
	private static Provider conscrypt() {
		try {
			return (Provider) Class.forName("org.conscrypt.Conscrypt").getMethod("newProvider").invoke(null);
		} catch (ReflectiveOperationException | LinkageError e) {
			return null;
		}
	}
}
