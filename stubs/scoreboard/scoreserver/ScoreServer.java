/*
 * Stand-in for the game's score server (a game's server is not rebuilt): a small HTTP server on
 * the JDK's com.sun.net.httpserver that stores the scores it is sent and ranks them.
 *   GET  /get_all?gameid=G&isdesc=D   the ranking of game G
 *   POST /add  score, user, gameid, isdesc, custom, uid (form fields)
 * Start it with: java stubs/scoreboard/scoreserver/ScoreServer.java <port>
 */
package scoreserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {
    private static final String[] PODIUM = {"first", "second", "third"};

    private final HttpServer server;
    /** Per game: each user's kept score. */
    private final Map<String, Map<String, Integer>> scores = new HashMap<String, Map<String, Integer>>();
    /** Each nickname and the uid that first sent it. */
    private final Map<String, String> owners = new HashMap<String, String>();

    public ScoreServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/get_all", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
                reply(exchange, getAll(query.get("gameid"), "1".equals(query.get("isdesc"))));
            }
        });
        server.createContext("/add", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                reply(exchange, add(parseForm(body)));
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized String getAll(String gameId, boolean desc) {
        return ranking(gameId, desc, null, null).append('}').toString();
    }

    public synchronized String add(Map<String, String> form) {
        String user = form.get("user");
        String uid = form.getOrDefault("uid", "");
        if (user == null || !user.matches("[A-Za-z0-9]+")) {
            return "{\"status\":201}";
        }
        if (owners.containsKey(user) && !owners.get(user).equals(uid)) {
            return "{\"status\":202}";
        }
        owners.put(user, uid);
        String gameId = form.get("gameid");
        boolean desc = !"0".equals(form.get("isdesc"));
        int score = Integer.parseInt(form.get("score"));
        Map<String, Integer> game = scores.get(gameId);
        if (game == null) {
            game = new HashMap<String, Integer>();
            scores.put(gameId, game);
        }
        Integer old = game.get(user);
        Integer oldScore = null;
        if (old != null && (desc ? old > score : old < score)) {
            oldScore = old;
        } else {
            game.put(user, score);
        }
        return ranking(gameId, desc, user, oldScore).append('}').toString();
    }

    /** The JSON ranking of a game, left open for the caller to close. */
    private StringBuilder ranking(String gameId, boolean desc, String user, Integer oldScore) {
        List<Map.Entry<String, Integer>> ranked = new ArrayList<Map.Entry<String, Integer>>(
                scores.getOrDefault(gameId, new HashMap<String, Integer>()).entrySet());
        Comparator<Map.Entry<String, Integer>> byScore = Map.Entry.comparingByValue();
        ranked.sort(desc ? byScore.reversed() : byScore);
        StringBuilder json = new StringBuilder("{\"status\":200");
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < ranked.size(); i++) {
            String entry = "{\"user\":\"" + ranked.get(i).getKey() + "\",\"place\":" + (i + 1)
                    + ",\"score\":" + ranked.get(i).getValue() + "}";
            if (i < PODIUM.length) {
                json.append(",\"").append(PODIUM[i]).append("\":").append(entry);
            }
            list.append(i == 0 ? "" : ",").append(entry);
            if (ranked.get(i).getKey().equals(user)) {
                json.append(",\"user_score\":").append(i + 1).append(",\"total_score\":").append(i + 1);
            }
        }
        if (oldScore != null) {
            json.append(",\"oldscore\":").append(oldScore);
        }
        return json.append(",\"scores\":[").append(list).append(']');
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> fields = new HashMap<String, String>();
        if (form != null && form.length() > 0) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static void reply(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        ScoreServer server = new ScoreServer(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
        System.out.println("score server on 127.0.0.1:" + server.getPort());
    }
}
