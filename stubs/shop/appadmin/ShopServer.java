/*
 * Stand-in for the shop's server (/appadmin), which can't be reached from here: the paged product list
 * from a small catalogue (products.tsv beside this file), device registration and unregistering for push
 * notices, and the product images (img/ beside this file). It binds 127.0.0.1 only. Not the real server.
 */
package appadmin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ShopServer {
    static final Path DIR = Paths.get("stubs/shop/appadmin");
    static final String[] FIELDS = {"title", "proddesc", "dscntrate", "price", "sellprice", "imgtype", "imgurl", "moveurl"};

    private final HttpServer server;
    private final List<String> catalogue;
    /** Registered devices by deviceid, each with the fields it was registered with. */
    public final Map<String, Map<String, String>> devices = new ConcurrentHashMap<>();

    public ShopServer(int port) throws IOException {
        catalogue = Files.readAllLines(DIR.resolve("products.tsv"), StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/appadmin/prod/prodImgListMobile.do", this::products);
        server.createContext("/appadmin/push/regPushDeviceMobile.do", this::register);
        server.createContext("/appadmin/unregister", this::unregister);
        server.createContext("/appadmin/img/", this::image);
        server.start();
    }

    /** The base address that the app's dalbetra.server and dalbetra.images settings take. */
    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/appadmin";
    }

    public void stop() {
        server.stop(0);
    }

    private void products(HttpExchange exchange) throws IOException {
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        int offset = Integer.parseInt(query.getOrDefault("offset", "0"));
        int limit = Integer.parseInt(query.getOrDefault("limit", "5"));
        try {
            JSONArray data = new JSONArray();
            for (int i = offset; i < Math.min(offset + limit, catalogue.size()); i++) {
                String[] values = catalogue.get(i).split("\t");
                JSONObject item = new JSONObject();
                for (int f = 0; f < FIELDS.length; f++) {
                    item.put(FIELDS[f], values[f]);
                }
                data.put(item);
            }
            JSONObject body = new JSONObject().put("RESULT", new JSONObject().put("CODE", 1)).put("DATA_SET", data);
            answer(exchange, 200, "application/json; charset=UTF-8", body.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private void register(HttpExchange exchange) throws IOException {
        Map<String, String> fields = posted(exchange);
        devices.put(fields.get("deviceid"), fields);
        answer(exchange, 200, "text/plain", new byte[0]);
    }

    private void unregister(HttpExchange exchange) throws IOException {
        Map<String, String> fields = posted(exchange);
        devices.remove(fields.get("regId"));
        answer(exchange, 200, "text/plain", new byte[0]);
    }

    /** Images go out as application/octet-stream, so that the JVM's URL.getContent() gives a stream. */
    private void image(HttpExchange exchange) throws IOException {
        Path file = DIR.resolve("img").resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
        if (Files.isRegularFile(file)) {
            answer(exchange, 200, "application/octet-stream", Files.readAllBytes(file));
        } else {
            answer(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private static Map<String, String> posted(HttpExchange exchange) throws IOException {
        return form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
    }

    private static Map<String, String> form(String text) {
        Map<String, String> fields = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                String[] kv = pair.split("=", 2);
                fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return fields;
    }

    private static void answer(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
