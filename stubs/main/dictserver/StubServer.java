// Stand-in for the app's dictionary and voice servers (files.example, voices.example,
// storage.example), which can't be reached here. Point the JVM's http.proxyHost/http.proxyPort
// at it: a request for http://<host><path> (absolute form via proxy, or origin form with a
// Host: header) is answered with the file <root>/<host><path>, or 404 if there is none.
package dictserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {
    private final HttpServer server;
    private final ExecutorService executor;

    private StubServer(HttpServer server, ExecutorService executor) {
        this.server = server;
        this.executor = executor;
    }

    /** Starts serving root on 127.0.0.1:port (0 = any free port). All threads are daemons. */
    public static StubServer start(File root, int port) throws IOException {
        File base = root.getCanonicalFile();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "StubServer");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", exchange -> {
            try {
                handle(base, exchange);
            } finally {
                exchange.close();
            }
        });
        // HttpServer's dispatcher thread inherits daemon status from the thread that starts it.
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return new StubServer(server, executor);
    }

    private static void handle(File base, HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        boolean head = "HEAD".equals(method);
        if (!head && !"GET".equals(method)) {
            ex.sendResponseHeaders(405, -1);
            return;
        }
        URI uri = ex.getRequestURI();
        String host = uri.getHost();
        if (host == null) host = ex.getRequestHeaders().getFirst("Host");
        if (host == null) host = "";
        host = host.replaceFirst(":\\d*$", "").toLowerCase();
        String path = uri.getPath() == null ? "" : uri.getPath();
        if (host.isEmpty() || host.contains("/") || host.contains("\\") || host.startsWith(".")
                || path.contains("\\") || ("/" + path + "/").contains("/../")) {
            ex.sendResponseHeaders(400, -1);
            return;
        }
        File file = new File(base, host + path).getCanonicalFile();
        if (!file.toPath().startsWith(base.toPath())) {
            ex.sendResponseHeaders(400, -1);
            return;
        }
        if (!file.isFile()) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        long length = file.length();
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        if (head) {
            ex.getResponseHeaders().set("Content-Length", Long.toString(length));
            ex.sendResponseHeaders(200, -1);
            return;
        }
        ex.sendResponseHeaders(200, length == 0 ? -1 : length);
        try (InputStream in = Files.newInputStream(file.toPath());
             OutputStream out = ex.getResponseBody()) {
            in.transferTo(out);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Usage: StubServer rootFolder [port]. Prints the port, then serves until killed. */
    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: dictserver.StubServer <root folder> [port]");
            System.exit(2);
        }
        StubServer s = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println(s.getPort());
        System.out.flush();
        Thread.currentThread().join(); // keep the (non-daemon) main thread alive until killed
    }
}
