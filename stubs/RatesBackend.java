// Stand-in for the app's rates backend (www.rates-backend.example), which can't be had here. It serves
// the two calls of TransactionListAdapter: likeDislikeTransaction.php?action=A&id=ID applies a vote and
// answers the new counts; getExchangeById.php?id=ID answers that exchange of exchanges.tsv as JSON,
// AES/ECB/PKCS5Padding with the app's key, then Base64 (an unknown id gets 404).
// Start it from the project's root: java stubs/RatesBackend.java [port]
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class RatesBackend {

    static final String KEY = "YOUR_16_BYTE_KEY";
    static final String[] FIELDS = {"id", "name", "region", "address", "phone1", "phone2", "long", "lat"};
    // What each action adds to {likes, dislikes}, as the adapter's click handlers mean it
    static final Map<String, int[]> ACTIONS = Map.of("1", new int[]{1, 0}, "2", new int[]{-1, 0},
            "3", new int[]{1, -1}, "-1", new int[]{0, 1}, "-2", new int[]{0, -1}, "-3", new int[]{-1, 1});
    static final Map<String, int[]> votes = new ConcurrentHashMap<>();

    public static void main(String[] args) throws Exception {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Rates backend stand-in on port " + server.getAddress().getPort());
    }

    public static HttpServer start(int port) throws IOException {
        Map<String, String> exchanges = new HashMap<>();
        for (String line : Files.readAllLines(Paths.get("stubs/exchanges.tsv"))) {
            String[] cells = line.split("\t");
            StringBuilder json = new StringBuilder("{\"id\":" + cells[0]);
            for (int i = 1; i < FIELDS.length; i++) json.append(",\"" + FIELDS[i] + "\":\"" + cells[i] + "\"");
            exchanges.put(cells[0], json + "}");
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/currencies/api/likeDislikeTransaction.php", ex -> {
            Map<String, String> q = query(ex);
            int[] change = ACTIONS.get(q.get("action"));
            if (change == null || q.get("id") == null) {
                answer(ex, 400, "{\"error\":\"unknown action\"}");
                return;
            }
            int[] counts = votes.computeIfAbsent(q.get("id"), id -> new int[2]);
            synchronized (counts) {
                counts[0] += change[0];
                counts[1] += change[1];
                answer(ex, 200, "{\"likes\":" + counts[0] + ",\"dislikes\":" + counts[1] + "}");
            }
        });
        server.createContext("/currencies/api/getExchangeById.php", ex -> {
            String json = exchanges.get(query(ex).get("id"));
            if (json == null) answer(ex, 404, "{\"error\":\"unknown exchange\"}");
            else try {
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(), "AES"));
                answer(ex, 200, Base64.getEncoder().encodeToString(cipher.doFinal(json.getBytes(StandardCharsets.UTF_8))));
            } catch (Exception e) {
                throw new IOException(e);
            }
        });
        server.start();
        return server;
    }

    // The {likes, dislikes} that the votes on a transaction have added up to
    public static int[] votes(String id) {
        int[] counts = votes.getOrDefault(id, new int[2]);
        synchronized (counts) {
            return counts.clone();
        }
    }

    static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        return q;
    }

    static void answer(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }
}
