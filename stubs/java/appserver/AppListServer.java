// Stand-in for the app-list API server that SplashApi calls: GET /splash/<app_id> and
// GET /exit/<app_id> answer the JSON document stubs/applists/<app_id>/splash.json or exit.json,
// and 404 for an app id (or list) that has no document.
// Run: java -cp target/classes appserver.AppListServer <port> [data folder]
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppListServer {

    private static final Pattern PATH = Pattern.compile("/(splash|exit)/(\\w[\\w.]*)");

    private final HttpServer server;
    private final Path dataFolder;

    public AppListServer(int port, Path dataFolder) throws IOException {
        this.dataFolder = dataFolder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::answer);
    }

    /** Starts serving; the address the app's api_splash and api_exit settings point at. */
    public String start() {
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        Matcher matcher = PATH.matcher(exchange.getRequestURI().getPath());
        Path document = matcher.matches()
                ? dataFolder.resolve(matcher.group(2)).resolve(matcher.group(1) + ".json") : null;
        byte[] body = document != null && Files.isRegularFile(document)
                ? Files.readAllBytes(document) : null;
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/applists");
        String address = new AppListServer(Integer.parseInt(args[0]), data).start();
        System.out.println("App lists at " + address + "/splash/<app_id> and " + address + "/exit/<app_id>");
    }
}
