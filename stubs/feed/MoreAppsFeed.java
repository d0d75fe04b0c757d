/*
 * Stand-in for the maker's more-apps feed server, whose address is unknown and
 * which can't be reached here. It serves more_apps.json beside this file (nine
 * made-up apps) at http://localhost:8765/more_apps.json, where the app's setting
 * more_apps_url points. Run it by hand from the project's folder:
 *     java stubs/feed/MoreAppsFeed.java [port]
 */
package feed;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class MoreAppsFeed {

    public static HttpServer start(int port, final Path json) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/more_apps.json", exchange -> {
            byte[] body = Files.readAllBytes(json);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        start(port, Paths.get("stubs/feed/more_apps.json"));
        System.out.println("more-apps feed at http://localhost:" + port + "/more_apps.json");
    }
}
