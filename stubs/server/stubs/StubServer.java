/*
 * Replacement for the servers that the app calls and that can't be had here: the feed host
 * (localhost), the magazine's details server (www.magazine.example) and the food guide server
 * (www.nutrition-guide.example), all on 127.0.0.1 port 80 (stubs/hosts points the names here).
 * Feeds and images are files under stubs/feeds and stubs/images; the magazine's details for an
 * id are stubs/magazine/<id>.xml, and an unknown id gets an empty answer.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class StubServer {

    private static final File ROOT = new File("stubs");
    private static HttpServer server;

    /** Starts the server once; one already listening on the port (the same stubs) is kept. */
    public static synchronized void start() throws IOException {
        if (server != null)
            return;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        } catch (BindException alreadyServing) {
            return;
        }
        server.createContext("/feeds/", exchange -> serveFile(exchange, "feeds", "text/xml; charset=UTF-8"));
        server.createContext("/images/", exchange -> serveFile(exchange, "images", "image/png"));
        server.createContext("/app/data.php", StubServer::details);
        server.start();
    }

    private static void serveFile(HttpExchange exchange, String folder, String type) throws IOException {
        String name = new File(exchange.getRequestURI().getPath()).getName();
        File file = new File(new File(ROOT, folder), name);
        if (file.isFile())
            answer(exchange, 200, type, Files.readAllBytes(file.toPath()));
        else
            answer(exchange, 404, "text/plain", new byte[0]);
    }

    private static void details(HttpExchange exchange) throws IOException {
        String id = query(exchange, "id");
        File file = new File(new File(ROOT, "magazine"), id + ".xml");
        byte[] body = id.matches("[A-Za-z0-9]+") && file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
        answer(exchange, 200, "text/xml; charset=UTF-8", body);
    }

    /** The value of one query parameter, decoded, or "" when it is missing. */
    static String query(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null)
            for (String pair : query.split("&"))
                if (pair.startsWith(name + "="))
                    return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
        return "";
    }

    static void answer(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
