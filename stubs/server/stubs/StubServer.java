/*
 * Replacement for the servers that the app calls and that can't be had here: the feed host
 * (localhost), the magazine's details server (www.magazine.example) and the food guide server
 * (www.nutrition-guide.example), all on 127.0.0.1 port 80 (stubs/hosts points the names here).
 * Feeds and images are files under stubs/feeds and stubs/images; the magazine's details for an
 * id are stubs/magazine/<id>.xml, and an unknown id gets an empty answer. The food guide's answers
 * are computed from its table, stubs/foods.csv, and sent in ISO-8859-1 as the app reads them.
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
import java.util.ArrayList;
import java.util.List;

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
        server.createContext("/app/guia_de_alimentos.php", StubServer::searchFoods);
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
        if (exchange.getRequestHeaders().getFirst("Host").startsWith("www.nutrition-guide.example")) {
            foodDetails(exchange, id);
            return;
        }
        File file = new File(new File(ROOT, "magazine"), id + ".xml");
        byte[] body = id.matches("[A-Za-z0-9]+") && file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
        answer(exchange, 200, "text/xml; charset=UTF-8", body);
    }

    /** The foods whose title holds the text; an empty result is one entry with the message only. */
    private static void searchFoods(HttpExchange exchange) throws IOException {
        String text = query(exchange, "a").trim().toLowerCase();
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><list>");
        int found = 0;
        for (String[] food : foods())
            if (!text.isEmpty() && food[3].toLowerCase().contains(text)) {
                xml.append("<item><title>").append(food[3]).append("</title><type>").append(food[0])
                        .append("</type><id>").append(food[1]).append("</id><code>").append(food[2])
                        .append("</code></item>");
                found++;
            }
        if (found == 0)
            xml.append("<item><title>No hay alimentos con «").append(escape(text)).append("»</title></item>");
        answer(exchange, 200, "text/xml; charset=ISO-8859-1", xml.append("</list>").toString().getBytes(StandardCharsets.ISO_8859_1));
    }

    /** The values of the food whose id is type, id, "C" and code; an unknown id gets an empty answer. */
    private static void foodDetails(HttpExchange exchange, String id) throws IOException {
        for (String[] food : foods())
            if (id.equals(food[0] + food[1] + "C" + food[2])) {
                String xml = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><data><title>" + food[3]
                        + "</title><category>" + food[4] + "</category><calorias>" + food[5]
                        + "</calorias><proteinas>" + food[6] + "</proteinas><grasas>" + food[7]
                        + "</grasas><hidratos_de_carbono>" + food[8] + "</hidratos_de_carbono><ig>" + food[9]
                        + "</ig></data>";
                answer(exchange, 200, "text/xml; charset=ISO-8859-1", xml.getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
        answer(exchange, 200, "text/xml; charset=ISO-8859-1", new byte[0]);
    }

    private static List<String[]> foods() throws IOException {
        List<String[]> foods = new ArrayList<String[]>();
        for (String line : Files.readAllLines(new File(ROOT, "foods.csv").toPath(), StandardCharsets.UTF_8))
            if (!line.startsWith("#") && !line.isBlank())
                foods.add(line.split(";"));
        return foods;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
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
