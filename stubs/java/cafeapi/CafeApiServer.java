/*
 * Stand-in for the cafe API server, which can't be had. It answers the few GET routes the SDK
 * screens use, from a JSON data file (see stubs/cafes.json), and listens on the loopback address
 * only.
 */
package cafeapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Iterator;

public class CafeApiServer {
    private static final String JSON = "application/json; charset=utf-8";
    private static final String HTML = "text/html; charset=utf-8";

    private final HttpServer server;
    private final JSONObject cafes;

    private CafeApiServer(HttpServer server, JSONObject cafes) {
        this.server = server;
        this.cafes = cafes;
    }

    /** Starts serving {@code dataFile} on {@code port} (0 = any free port). */
    public static CafeApiServer start(File dataFile, int port) throws IOException {
        JSONObject cafes;
        try {
            cafes = new JSONObject(Files.readString(dataFile.toPath())).getJSONObject("cafes");
        } catch (JSONException e) {
            throw new IOException("Bad data file " + dataFile + ": " + e.getMessage(), e);
        }
        InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
        CafeApiServer api = new CafeApiServer(HttpServer.create(address, 0), cafes);
        api.server.createContext("/", api::handle);
        api.server.start();
        return api;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: CafeApiServer <cafes.json> [port]");
            System.exit(2);
        }
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8787;
        CafeApiServer api = start(new File(args[0]), port);
        System.out.println("Cafe API stand-in at http://localhost:" + api.getPort() + "/cafes/1");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            route(exchange, path, path.split("/"));
        } catch (NotFound e) {
            send(exchange, 404, JSON, error(e.getMessage()));
        } catch (JSONException | RuntimeException e) {
            send(exchange, 500, JSON, error("Server error: " + e));
        } finally {
            exchange.close();
        }
    }

    /** {@code parts} is the path split on "/": "", "cafes", id, route and an optional argument. */
    private void route(HttpExchange exchange, String path, String[] parts)
            throws IOException, JSONException, NotFound {
        if (parts.length < 4 || parts.length > 5 || !parts[1].equals("cafes")) {
            throw new NotFound("Unknown path: " + path);
        }
        JSONObject cafe = find(cafes, parts[2], "cafe");
        String argument = parts.length == 5 ? parts[4] : null;
        switch (argument == null ? parts[3] : parts[3] + "/") {
            case "status":
            case "info":
                send(exchange, 200, JSON, cafe.getJSONObject(parts[3]).toString());
                break;
            case "media/":
                JSONArray media = cafe.getJSONObject("media").optJSONArray(argument);
                if (media == null) {
                    throw new NotFound("Unknown media type: " + argument);
                }
                send(exchange, 200, JSON, new JSONObject().put("media", media).toString());
                break;
            case "home":
                send(exchange, 200, HTML, homePage(cafe));
                break;
            case "menus/":
                send(exchange, 200, HTML, menuPage(find(cafe.optJSONObject("menus"), argument, "menu"),
                        cafe.optJSONObject("articles")));
                break;
            case "articles/":
                JSONObject article = find(cafe.optJSONObject("articles"), argument, "article");
                send(exchange, 200, HTML, page(article.optString("subject"),
                        "<p>" + escape(article.optString("content")) + "</p>"));
                break;
            default:
                throw new NotFound("Unknown path: " + path);
        }
    }

    private static JSONObject find(JSONObject items, String id, String kind) throws NotFound {
        JSONObject item = items == null ? null : items.optJSONObject(id);
        if (item == null) {
            throw new NotFound("Unknown " + kind + ": " + id);
        }
        return item;
    }

    private static String homePage(JSONObject cafe) {
        JSONObject menus = cafe.optJSONObject("menus");
        Iterator<String> ids = menus == null ? Collections.emptyIterator() : menus.keys();
        StringBuilder links = new StringBuilder();
        while (ids.hasNext()) {
            String id = ids.next();
            link(links, "menus/" + id, menus.optJSONObject(id).optString("name"));
        }
        return page(cafe.optString("home"), "<ul>\n" + links + "</ul>");
    }

    private static String menuPage(JSONObject menu, JSONObject articles) {
        JSONArray ids = menu.optJSONArray("articles");
        StringBuilder links = new StringBuilder();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            String id = String.valueOf(ids.opt(i));
            JSONObject article = articles == null ? null : articles.optJSONObject(id);
            link(links, "../articles/" + id, article == null ? id : article.optString("subject"));
        }
        return page(menu.optString("name"), "<ul>\n" + links + "</ul>");
    }

    private static void link(StringBuilder links, String href, String text) {
        links.append("<li><a href=\"").append(escape(href)).append("\">").append(escape(text))
                .append("</a></li>\n");
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + escape(title)
                + "</title></head>\n<body><h1>" + escape(title) + "</h1>\n" + body + "\n</body></html>\n";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    private static String error(String message) {
        return "{\"error\":" + JSONObject.quote(message) + "}";
    }

    private static void send(HttpExchange exchange, int status, String type, String body)
            throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static class NotFound extends Exception {
        NotFound(String message) {
            super(message);
        }
    }
}
