/*
 * Stand-in for Unsplash's API server, which these machines can't reach: a JDK HttpServer on
 * 127.0.0.1 over a small catalogue of photos. It answers the latest list with paging, search by
 * words, the download link, and each photo's image, a plain placeholder in its colour drawn at
 * the asked width.
 */
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public class UnsplashServer {

    private static final String[] COLOURS = {"red", "green", "blue", "orange", "purple"};
    private static final int[] RGB = {0xC62828, 0x2E7D32, 0x1565C0, 0xEF6C00, 0x6A1B9A};
    private static final String[] SUBJECTS = {"mountain", "sea", "forest", "city", "desert", "flower", "sky", "snow", "river"};

    /** The catalogue, latest first: photo i is the (i % 5)th colour of the (i / 5)th subject. */
    public static final int PHOTOS = COLOURS.length * SUBJECTS.length;

    private final HttpServer server;

    public UnsplashServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static String description(int photo) {
        return COLOURS[photo % COLOURS.length] + " " + SUBJECTS[photo / COLOURS.length];
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        if (path.startsWith("/images/")) {
            int photo = Integer.parseInt(path.substring("/images/".length()));
            int width = Integer.parseInt(query.getOrDefault("w", "400"));
            BufferedImage image = new BufferedImage(width, width * 2 / 3, BufferedImage.TYPE_INT_RGB);
            Graphics g = image.getGraphics();
            g.setColor(new Color(RGB[photo % RGB.length]));
            g.fillRect(0, 0, width, width * 2 / 3);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            send(exchange, 200, "image/png", png.toByteArray());
        } else if (exchange.getRequestHeaders().getFirst("Authorization") == null) {
            send(exchange, 401, "application/json", "{\"errors\":[\"OAuth error: The access token is invalid\"]}");
        } else if (path.equals("/photos")) {
            List<Integer> all = new ArrayList<>();
            for (int photo = 0; photo < PHOTOS; photo++) {
                all.add(photo);
            }
            // This stub ignores order_by and always lists the catalogue in one fixed order,
            // whereas Unsplash's API sorts the list by the order_by it is given, such as latest or
            // oldest.
            send(exchange, 200, "application/json", "[" + page(all, query) + "]");
        } else if (path.equals("/search/photos")) {
            List<String> words = Arrays.asList(query.getOrDefault("query", "").toLowerCase().split("\\s+"));
            List<Integer> found = new ArrayList<>();
            for (int photo = 0; photo < PHOTOS; photo++) {
                if (Arrays.asList(description(photo).split(" ")).containsAll(words)) {
                    found.add(photo);
                }
            }
            int perPage = Integer.parseInt(query.getOrDefault("per_page", "10"));
            send(exchange, 200, "application/json", "{\"total\":" + found.size() + ",\"total_pages\":"
                    + (found.size() + perPage - 1) / perPage + ",\"results\":[" + page(found, query) + "]}");
        } else if (path.matches("/photos/\\d+/download")) {
            send(exchange, 200, "application/json",
                    "{\"url\":\"" + url() + "/images/" + path.split("/")[2] + "?ixid=download\"}");
        } else {
            send(exchange, 404, "application/json", "{\"errors\":[\"Couldn't find Photo\"]}");
        }
    }

    private String page(List<Integer> photos, Map<String, String> query) {
        int page = Integer.parseInt(query.getOrDefault("page", "1"));
        int perPage = Integer.parseInt(query.getOrDefault("per_page", "10"));
        // Each photo here carries only id, description and urls.small, whereas Unsplash's photo
        // objects also carry fields such as width, height, the user and other url sizes.
        return photos.stream().skip((long) (page - 1) * perPage).limit(perPage)
                .map(photo -> "{\"id\":\"" + photo + "\",\"description\":\"" + description(photo)
                        + "\",\"urls\":{\"small\":\"" + url() + "/images/" + photo + "?w=200\"}}")
                .collect(Collectors.joining(","));
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] keyValue = pair.split("=", 2);
                query.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        send(exchange, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
