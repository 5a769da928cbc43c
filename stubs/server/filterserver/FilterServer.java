// Stand-in for the art-filter server, which can't be had here (and a neural filter would outgrow all that calls it).
// A small HTTP server on 127.0.0.1 and a free port, started by the tests themselves:
//   POST /<filter name> with form field fileToUpload, the base64 of a PNG: the picture gets a plain colour effect
//     computed from its pixels and the filter name, and is kept; the reply is {"file_link":"<name>"}.
//   GET /output/<name>: that picture with a 20 px strip above and a 10 px strip below; an unknown name gets 404.
package filterserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class FilterServer {

    public static final int STRIP_COLOR = Color.WHITE.getRGB();

    private final HttpServer server;
    private final Map<String, byte[]> outputs = new ConcurrentHashMap<>();
    private final AtomicInteger count = new AtomicInteger();

    public FilterServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The address that the app's server_address setting takes. */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        try {
            if (exchange.getRequestMethod().equals("GET") && path.startsWith("output/")) {
                byte[] png = outputs.get(path.substring("output/".length()));
                if (png == null) {
                    reply(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    reply(exchange, 200, "image/png", png);
                }
            } else if (exchange.getRequestMethod().equals("POST") && !path.isEmpty()) {
                String upload = formField(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8),
                        "fileToUpload");
                BufferedImage picture = upload == null ? null
                        : ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(upload)));
                if (picture == null) {
                    reply(exchange, 400, "text/plain", "no picture".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                String name = path + "-" + count.incrementAndGet() + ".png";
                outputs.put(name, png(withStrips(applyEffect(picture, path))));
                reply(exchange, 200, "application/json",
                        ("{\"file_link\":\"" + name + "\"}").getBytes(StandardCharsets.UTF_8));
            } else {
                reply(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            reply(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String formField(String body, String field) {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals(field)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    /** Averages each pixel with a tint taken from the filter name, fully opaque. */
    public static BufferedImage applyEffect(BufferedImage picture, String filter) {
        Color tint = new Color(filter.hashCode() & 0xFFFFFF);
        BufferedImage out = new BufferedImage(picture.getWidth(), picture.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < picture.getHeight(); y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                Color pixel = new Color(picture.getRGB(x, y));
                out.setRGB(x, y, new Color((pixel.getRed() + tint.getRed()) / 2,
                        (pixel.getGreen() + tint.getGreen()) / 2, (pixel.getBlue() + tint.getBlue()) / 2).getRGB());
            }
        }
        return out;
    }

    private static BufferedImage withStrips(BufferedImage picture) {
        BufferedImage out = new BufferedImage(picture.getWidth(), picture.getHeight() + 30, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < out.getHeight(); y++) {
            for (int x = 0; x < out.getWidth(); x++) {
                boolean strip = y < 20 || y >= 20 + picture.getHeight();
                out.setRGB(x, y, strip ? STRIP_COLOR : picture.getRGB(x, y - 20));
            }
        }
        return out;
    }

    private static byte[] png(BufferedImage picture) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", bytes);
        return bytes.toByteArray();
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
