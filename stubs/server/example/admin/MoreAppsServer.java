// Stand-in for the more-apps list server at admin.example (an ad service, not rebuilt). It is no
// part of the app: the tests and the start class bring it up on this machine and point the JVM's
// HTTP proxy at it, so the app's own URL stays. It serves the list of apps as JSON and a
// placeholder thumbnail for each, a solid square in its own colour.
package example.admin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

public class MoreAppsServer {
    public static final int APPS = 10;
    // the entry that names the app itself, which the grid skips
    public static final int OWN_APP = 3;
    private final HttpServer server;

    public MoreAppsServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/art_work/api/AdvertiseApplications/12", exchange -> send(exchange, "application/json", list().getBytes("UTF-8")));
        server.createContext("/thumbs/", exchange -> {
            String name = exchange.getRequestURI().getPath().replaceAll(".*/", "");
            send(exchange, "image/png", thumbnail(Integer.parseInt(name.replace(".png", ""))));
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public static String name(int app) {
        return "App " + app;
    }

    public static String link(int app) {
        return "https://play.google.com/store/apps/details?id=com.example.app" + app;
    }

    private static String list() {
        StringBuilder data = new StringBuilder();
        for (int i = 0; i < APPS; i++) {
            String packageName = i == OWN_APP ? "com.va.mirroreffecteditor" : "com.example.app" + i;
            data.append(i == 0 ? "" : ",").append("{\"name\":\"").append(name(i))
                    .append("\",\"thumb_image\":\"http://admin.example/thumbs/").append(i).append(".png\"")
                    .append(",\"app_link\":\"").append(link(i)).append("\",\"package_name\":\"").append(packageName).append("\"}");
        }
        return "{\"status\":\"1\",\"data\":[" + data + "]}";
    }

    private static byte[] thumbnail(int app) throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor(app / (float) APPS, 0.7f, 0.9f));
        g.fillRect(0, 0, 96, 96);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }
}
