// Stand-in for the game's server (not rebuilt here): it answers the app's three POSTs on a
// localhost port and keeps its players in memory. Its words are the app's own word bank
// (Data.getWord(level, index), the level being the word length); words.tsv beside this file gives
// each word's type, meaning and example.
package gameserver;

import com.dalvovio.memorymaniac.Data;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GameServer {
    private static final String[] LEVELS = {"three", "four", "five", "six", "seven", "eight", "nine"};
    private static final String[] DIFFICULTIES = {"easy", "medium", "hard"};
    /** Each difficulty takes its own part of a level's ten words: 0-2, 3-5 and 6-9. */
    private static final int[] FIRST = {0, 3, 6, 10};

    private static class Player {
        final Set<String> done = new HashSet<>();
        Map<String, String> profile;
        int score;
    }

    private final HttpServer server;
    private final Data data = new Data();
    private final Map<String, String[]> dictionary = new HashMap<>();
    private final Map<Long, Player> players = new HashMap<>();

    public GameServer(int port) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(
                GameServer.class.getResourceAsStream("words.tsv"), StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String[] entry = line.split("\t", -1);
            if (!line.startsWith("#")) dictionary.put(entry[0], entry);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
        }
        String answer;
        try {
            answer = answer(exchange.getRequestURI().getPath(), form);
        } catch (Exception e) {
            answer = "ERROR";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Throws (and so answers ERROR) on a missing or bad number, an unknown player or word. */
    private synchronized String answer(String path, Map<String, String> form) throws Exception {
        long fbid = Long.parseLong(form.get("fbid"));
        if (path.equals("/user_login")) {
            Player player = players.computeIfAbsent(fbid, id -> new Player());
            player.profile = form;
            JSONObject answer = new JSONObject().put("fbid", fbid);
            for (int level = 3; level <= 9; level++) {
                for (int difficulty = 0; difficulty < 3; difficulty++) {
                    int count = 0;
                    for (String word : words(level, difficulty)) if (player.done.contains(word)) count++;
                    answer.put(LEVELS[level - 3] + "_" + DIFFICULTIES[difficulty], count);
                }
            }
            return answer.toString();
        }
        Player player = players.get(fbid);
        if (player == null) return "ERROR";
        if (path.equals("/get_word")) {
            JSONArray batch = new JSONArray();
            for (String word : words(Integer.parseInt(form.get("level")), Integer.parseInt(form.get("difficulty")))) {
                if (player.done.contains(word)) continue;
                String[] entry = dictionary.get(word);
                JSONArray meaning = new JSONArray().put(new JSONObject()
                        .put("type", entry[1]).put("meaning", entry[2]).put("example", entry[3]));
                batch.put(new JSONObject().put("word", word).put("clue1", entry[1])
                        .put("clue2", entry[2]).put("meaning", meaning.toString()));
            }
            return batch.length() == 0 ? "OVER" : batch.toString();
        }
        if (path.equals("/done_word") && dictionary.containsKey(form.get("word"))) {
            player.done.add(form.get("word"));
            player.score = Integer.parseInt(form.get("score"));
            return "OK";
        }
        return "ERROR";
    }

    private String[] words(int level, int difficulty) {
        if (level < 3 || level > 9 || difficulty < 0 || difficulty > 2) throw new IllegalArgumentException();
        String[] words = new String[FIRST[difficulty + 1] - FIRST[difficulty]];
        for (int i = 0; i < words.length; i++) words[i] = data.getWord(level, FIRST[difficulty] + i);
        return words;
    }

    /** Runs the server on the port given (0 or none: any free one) until the process ends. */
    public static void main(String[] args) throws IOException {
        GameServer server = new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Game server on http://127.0.0.1:" + server.getPort());
    }
}
