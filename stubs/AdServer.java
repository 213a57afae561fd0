/*
 * Stand-in for the ad server, on this machine only: a plain HTTP server with
 * four ads, for trying and testing the ad page.
 *
 *   java stubs/AdServer.java PORT CURRENT_VERSION
 *
 * GET /ad?...&appversion=V&lastad=N answers one line
 * id~name~iconURL~description~link~update~ with the ad after N (the first
 * when N is none of them), update 1 when V is older than CURRENT_VERSION.
 * GET /icon/ID.png serves a blank 48x48 PNG.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

public class AdServer {

    // id, name, description, link
    static final String[][] ADS = {
        {"11", "Bubbles", "Pop the bubbles before they reach the top.", "http://localhost/games/bubbles"},
        {"12", "Marble Maze Deluxe Edition", "Tilt the board and roll the marble through the maze. "
            + "Forty levels of walls, holes and switches, each a little harder than the one before, "
            + "with a clock that counts every second you take and a table of your best times.",
            "http://localhost/games/marble"},
        {"13", "Word Hunt", "Find the hidden words.", "http://localhost/games/words"},
        {"14", "BrickBreakerChampionship", "Break every brick with one ball.", "http://localhost/games/bricks"},
    };

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        String currentVersion = args[1];
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/ad", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            String[] ad = ADS[(indexOf(param(query, "lastad")) + 1) % ADS.length];
            String update = olderThan(param(query, "appversion"), currentVersion) ? "1" : "0";
            String icon = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/icon/" + ad[0] + ".png";
            System.out.println("ad request " + query + " -> " + ad[0]);
            send(exchange, "text/plain", (ad[0] + "~" + ad[1] + "~" + icon + "~" + ad[2] + "~" + ad[3] + "~" + update + "~")
                .getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/icon/", exchange -> {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB), "png", png);
            send(exchange, "image/png", png.toByteArray());
        });
        server.start();
        System.out.println("ad server on port " + port + ", current version " + currentVersion);
    }

    static String param(String query, String name) {
        for (String pair : (query == null ? "" : query).split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return "";
    }

    static int indexOf(String id) {
        for (int i = 0; i < ADS.length; i++) {
            if (ADS[i][0].equals(id)) {
                return i;
            }
        }
        return -1;
    }

    // compares dotted versions number by number
    static boolean olderThan(String version, String current) {
        String[] a = version.split("\\.");
        String[] b = current.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                return x < y;
            }
        }
        return false;
    }

    static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
