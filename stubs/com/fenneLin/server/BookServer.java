// Stand-in for the book server (the online book store's back end, which can't be had): a small
// HTTP server on this machine's loopback that answers every request the app sends (store pages,
// channels, categories, search, rankings, reading lists, recommendations, book details, tables
// of contents, chapter text, covers, push messages, the book bar's posts, update checks), computing
// each answer from the request and from the catalogue kept beside it (catalogue.json and
// chapters/<book>/<chapter>.txt). Payment always answers unpaid (only a test may call setPaid);
// sign-in and ad calls get plain answers. The app reaches it through the setting "server_url"
// (OnlineParams.getServerUrl; ConnectionHelper sends every address the app opens there). The
// paths, parameters and answers are listed in BookApi.
package com.fenneLin.server;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Start with new BookServer(dataDir).start(port) (port 0 picks a free one), point the app at
 * getBaseUrl() and stop() when done. main() runs it from the command line:
 * BookServer [port] [data folder].
 */
public final class BookServer implements Runnable {
	/** The catalogue beside this file, as seen from the project's folder. */
	public static final File DEFAULT_DATA = new File("stubs/com/fenneLin/server");

	private final BookApi api;
	private ServerSocket socket;
	private Thread thread;

	public BookServer(File dataDir) throws IOException {
		api = new BookApi(Catalogue.load(dataDir));
	}

	/** Listens on 127.0.0.1:port; gives back the port it listens on. */
	public synchronized int start(int port) throws IOException {
		socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		thread = new Thread(this, "book-server");
		thread.setDaemon(true);
		thread.start();
		return socket.getLocalPort();
	}

	public int getPort() {
		return socket.getLocalPort();
	}

	/** What the setting "server_url" is to hold for the app to talk to this server. */
	public String getBaseUrl() {
		return "http://127.0.0.1:" + getPort();
	}

	/** Lets orders succeed and paid chapters be read (for a test's own use only). */
	public void setPaid(boolean paid) {
		api.paid = paid;
	}

	public synchronized void stop() throws IOException {
		if (socket != null) {
			socket.close();
			socket = null;
		}
	}

	@Override
	public void run() {
		ServerSocket listening = socket;
		while (!listening.isClosed()) {
			try {
				Socket client = listening.accept();
				Thread worker = new Thread(new ServerConnection(api, client), "book-server-connection");
				worker.setDaemon(true);
				worker.start();
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	public static void main(String[] args) throws IOException, InterruptedException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		File data = args.length > 1 ? new File(args[1]) : DEFAULT_DATA;
		BookServer server = new BookServer(data);
		server.start(port);
		System.out.println("book server at " + server.getBaseUrl());
		server.thread.join();
	}
}
