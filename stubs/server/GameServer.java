// Stand-in for the game's server, which is not part of this project and is not rebuilt.
// A plain in-memory server on 127.0.0.1 (the JDK's HttpServer) that answers the JSON protocol the
// app's network/json/JSONBuilder sends and network/response parses, under /sq/: every answer is
// computed from the requests it got and from the question packages in questions.json beside it.
// Start: java -cp <compiled classes>:stubs server.GameServer [port]   (prints its address)
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;

import static java.nio.charset.StandardCharsets.UTF_8;

public class GameServer {
    static final int START_JOKERS = 5;
    static final int START_COINS = 20;
    /** Nine questions of levels 1-3 all right: 1800 base points plus 3600 of streak bonus. */
    static final int PERFECT_SCORE = 5400;
    static final String TWO_PLAYER = "2PlayerMatch";

    private final HttpServer mHttp;
    /** Players by userID, the account name the app sends. */
    private final Map<String, User> mUsers = new LinkedHashMap<>();
    /** Submitted single-player scores. */
    private final List<Game> mGames = new ArrayList<>();
    private final Map<Integer, Match> mMatches = new LinkedHashMap<>();
    private final List<Map<String, Object>> mPackages;
    private final long mPublished = now();
    private int mNextId = 1;

    static final class User {
        String mName;
        String mFacebookID = "";
        int mJokers = START_JOKERS;
        int mCoins = START_COINS;
        boolean mExperienced;
        final Set<User> mBlocked = new HashSet<>();

        User(String name) {
            mName = name;
        }
    }

    record Game(User user, String board, int score, long time, boolean perfect) {
    }

    /** A challenge: the author's questions and answers, then the opponent's answers. */
    static final class Match {
        final int mId;
        final long mTime = now();
        final User mAuthor;
        final boolean mWasOpen;
        final List<Object> mQuestions;
        final List<Object> mAnswersFrom;
        final int[] mJokersFrom;
        final Set<User> mSkipped = new HashSet<>();
        User mTo;
        boolean mAccepted, mCompleted, mClosed;
        long mFinished;
        List<Object> mAnswersTo;
        int[] mJokersTo = {0, 0};

        Match(int id, User author, User to, List<Object> questions, List<Object> answers, int[] jokers) {
            mId = id;
            mAuthor = author;
            mTo = to;
            mWasOpen = to == null;
            mQuestions = questions;
            mAnswersFrom = answers;
            mJokersFrom = jokers;
        }
    }

    static final class Fail extends RuntimeException {
        final String mCode;

        Fail(String code, String message) {
            super(message);
            mCode = code;
        }
    }

    private GameServer(int port) throws IOException {
        mPackages = loadPackages();
        mHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mHttp.createContext("/sq/", this::handle);
        mHttp.start();
    }

    /** Starts a server on 127.0.0.1; port 0 lets the system pick a free one. */
    public static GameServer start(int port) {
        try {
            return new GameServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return mHttp.getAddress().getPort();
    }

    public String getAddress() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        mHttp.stop(0);
    }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).getAddress());
    }

    private static List<Map<String, Object>> loadPackages() throws IOException {
        try (InputStream in = GameServer.class.getResourceAsStream("questions.json")) {
            if (in == null)
                throw new FileNotFoundException("server/questions.json is not on the class path");
            List<Map<String, Object>> packages = new ArrayList<>();
            for (Object pack : list(cast(Json.read(new String(in.readAllBytes(), UTF_8))), "packages"))
                packages.add(cast(pack));
            return packages;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, Object> reply;
        try {
            if (!exchange.getRequestMethod().equals("POST"))
                throw new Fail("bad_request", "Requests are POSTs of JSON");
            Object request = Json.read(new String(exchange.getRequestBody().readAllBytes(), UTF_8));
            reply = map("status", "ok", "result", answer(exchange.getRequestURI().getPath(), cast(request)));
        } catch (Fail f) {
            reply = map("status", "error", "code", f.mCode, "message", f.getMessage());
        } catch (RuntimeException e) {
            reply = map("status", "error", "code", "bad_request", "message", "Unreadable request: " + e);
        }
        byte[] body = Json.write(reply).getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Routes by path and methodName: /facebook getFriends and /friend getFriends differ. */
    private synchronized Object answer(String path, Map<String, Object> request) {
        String method = String.valueOf(request.get("methodName"));
        Map<String, Object> p = request.get("params") == null ? Map.of() : cast(request.get("params"));
        String route = path.replaceAll("^/sq/|/$", "") + " " + method;
        if (route.equals("login login"))
            return login(str(request, "userID"), p);
        User me = mUsers.get(str(request, "userID"));
        if (me == null)
            throw new Fail("unknown_user", "No player has this account; log in first");
        switch (route) {
            case "user changeUsername" -> {
                String name = str(p, "login");
                if (name.isBlank())
                    throw new Fail("invalid_username", "The name must not be empty");
                User other = byName(name);
                if (other != null && other != me)
                    throw new Fail("username_taken", "The name " + name + " is taken");
                me.mName = name;
                return Map.of();
            }
            case "user canChallengeUser" -> {
                opponent(me, str(p, "username"));
                return Map.of();
            }
            case "user blockUser" -> {
                User other = byName(str(p, "username"));
                if (other == null || other == me)
                    throw new Fail("unknown_user", "No other player is called " + str(p, "username"));
                me.mBlocked.add(other);
                return Map.of();
            }
            case "score submitScore" -> {
                String board = str(p, "board");
                if (!board.equals("BasicKnowlage") && !board.equals("Current"))
                    throw new Fail("unknown_board", "No board " + board);
                int score = num(p.get("score"));
                mGames.add(new Game(me, board, score, now(), score >= PERFECT_SCORE));
                me.mExperienced = true;
                return Map.of();
            }
            case "score getLeaderboards" -> {
                Map<String, Object> result = new LinkedHashMap<>();
                for (Object query : list(p, "queries"))
                    result.put(str(cast(query), "id"), leaderboard(me, cast(query)));
                return result;
            }
            case "facebook getFriends" -> {
                List<Object> friends = new ArrayList<>();
                for (User u : mUsers.values())
                    if (u != me && !u.mFacebookID.isEmpty())
                        friends.add(map("username", u.mName, "facebookID", u.mFacebookID));
                return map("friends", friends);
            }
            case "facebook inviteFacebookFriend" -> {
                String facebookID = str(p, "facebookID");
                User friend = mUsers.values().stream()
                        .filter(u -> u != me && !facebookID.isEmpty() && u.mFacebookID.equals(facebookID))
                        .findFirst().orElseThrow(() -> new Fail("unknown_user", "No player has the Facebook id " + facebookID));
                newMatch(me, opponent(me, friend.mName), p);
                return Map.of();
            }
            case "package getPackages" -> {
                List<Object> packages = new ArrayList<>();
                for (Map<String, Object> pack : mPackages)
                    packages.add(map("code", pack.get("code"), "catalog", pack.get("catalog"),
                            "timestamp", mPublished, "size", list(pack, "questions").size()));
                return map("packages", packages);
            }
            case "package fetchPackage" -> {
                Map<String, Object> found = new LinkedHashMap<>();
                for (Object code : list(p, "packages")) {
                    Map<String, Object> pack = mPackages.stream().filter(k -> k.get("code").equals(code))
                            .findFirst().orElseThrow(() -> new Fail("unknown_package", "No package " + code));
                    found.put((String) code, Base64.getEncoder().encodeToString(Json.write(pack.get("questions")).getBytes(UTF_8)));
                }
                return map("packages", found);
            }
            case "inventory updateInventory" -> {
                Map<String, Object> items = cast(p.get("items"));
                if (items.get("jokers") != null)
                    me.mJokers = num(items.get("jokers"));
                if (items.get("coins") != null)
                    me.mCoins = num(items.get("coins"));
                if (items.get("facebookID") instanceof String facebookID)
                    me.mFacebookID = facebookID;
                return Map.of();
            }
            case "challenge listChallenges" -> {
                Map<String, Object> result = new LinkedHashMap<>();
                List<Match> open = mMatches.values().stream().filter(m -> !m.mCompleted && !m.mClosed).toList();
                if (Boolean.TRUE.equals(p.get("sent")))
                    result.put("sent", open.stream().filter(m -> m.mAuthor == me).map(GameServer::json).toList());
                // Sent to me, and my own ones nobody has finished yet.
                if (Boolean.TRUE.equals(p.get("pending")))
                    result.put("pending", open.stream().filter(m -> m.mTo == me || m.mAuthor == me).map(GameServer::json).toList());
                if (Boolean.TRUE.equals(p.get("completed"))) {
                    int limit = num(p.get("completedLimit"));
                    result.put("completed", mMatches.values().stream()
                            .filter(m -> m.mCompleted && (m.mAuthor == me || m.mTo == me))
                            .sorted(Comparator.comparingLong((Match m) -> m.mFinished).thenComparingInt(m -> m.mId).reversed())
                            .limit(limit > 0 ? limit : Long.MAX_VALUE).map(GameServer::json).toList());
                }
                return result;
            }
            case "challenge newChallenge" -> {
                String to = str(p, "user");
                return map("id", newMatch(me, to.isEmpty() ? null : opponent(me, to), p).mId);
            }
            case "challenge rejectChallenge" -> {
                Match m = match(p);
                if (m.mAuthor == me) {
                    m.mClosed = true;
                } else if (m.mTo != me) {
                    throw new Fail("not_your_challenge", "This challenge is not yours");
                } else if (m.mWasOpen) {
                    // An open challenge goes back to the others, and is not offered to me again.
                    m.mTo = null;
                    m.mAccepted = false;
                    m.mSkipped.add(me);
                } else {
                    m.mClosed = true;
                }
                return Map.of();
            }
            case "challenge finishChallenge" -> {
                Match m = match(p);
                if (m.mTo == null && m.mAuthor != me && !blocked(me, m.mAuthor))
                    m.mTo = me;
                if (m.mTo != me)
                    throw new Fail("not_your_challenge", "This challenge was not sent to you");
                m.mAnswersTo = list(p, "answers");
                m.mJokersTo = jokers(p);
                m.mAccepted = m.mCompleted = true;
                m.mFinished = now();
                me.mExperienced = true;
                return json(m);
            }
            case "challenge getRandomChallenge" -> {
                Match m = mMatches.values().stream()
                        .filter(c -> c.mTo == null && !c.mCompleted && !c.mClosed && c.mAuthor != me
                                && !c.mSkipped.contains(me) && !blocked(me, c.mAuthor))
                        .findFirst().orElseThrow(() -> new Fail("no_challenge", "No open challenge is waiting"));
                m.mTo = me;
                m.mAccepted = true;
                return List.of(json(m));
            }
            default -> throw new Fail("unknown_method", "No method " + method + " at " + path);
        }
    }

    private Object login(String userID, Map<String, Object> p) {
        if (userID.isEmpty())
            throw new Fail("no_account", "The request names no account");
        User u = mUsers.get(userID);
        if (u == null) {
            u = new User(uniqueName(userID));
            mUsers.put(userID, u);
        }
        if (!str(p, "facebookID").isEmpty())
            u.mFacebookID = str(p, "facebookID");
        Map<String, Object> scores = new LinkedHashMap<>();
        for (Game g : mGames)
            if (g.user() == u)
                scores.merge(g.board(), g.score(), (a, b) -> Math.max((Integer) a, (Integer) b));
        return map("login", u.mName, "inventory", map("items", map("jokers", u.mJokers, "coins", u.mCoins)),
                "scores", scores, "experienced", u.mExperienced);
    }

    /** The part of the account before '@', with a number added while the name is taken. */
    private String uniqueName(String account) {
        int at = account.indexOf('@');
        String base = (at > 0 ? account.substring(0, at) : account).trim();
        if (base.isEmpty())
            base = "player";
        String name = base;
        for (int i = 2; byName(name) != null; i++)
            name = base + i;
        return name;
    }

    private User byName(String name) {
        return mUsers.values().stream().filter(u -> u.mName.equals(name)).findFirst().orElse(null);
    }

    private static boolean blocked(User a, User b) {
        return a.mBlocked.contains(b) || b.mBlocked.contains(a);
    }

    private User opponent(User me, String name) {
        User to = byName(name);
        if (to == null)
            throw new Fail("unknown_user", "No player is called " + name);
        if (to == me)
            throw new Fail("own_user", "You can't challenge yourself");
        if (blocked(me, to))
            throw new Fail("user_blocked", name + " can't be challenged");
        return to;
    }

    private Match newMatch(User author, User to, Map<String, Object> p) {
        List<Object> questions = list(p, "questions");
        if (questions.isEmpty())
            throw new Fail("bad_params", "A challenge needs questions");
        for (Object o : questions) {
            Map<String, Object> q = cast(o);
            int correct = num(q.get("correctAnswer"));
            if (!(q.get("text") instanceof String) || !(q.get("answers") instanceof List<?> a && a.size() == 4)
                    || correct < 1 || correct > 4)
                throw new Fail("bad_params", "Each question needs a text, four answers and a correct answer 1-4");
        }
        Match m = new Match(mNextId++, author, to, questions, list(p, "answers"), jokers(p));
        mMatches.put(m.mId, m);
        author.mExperienced = true;
        return m;
    }

    private Match match(Map<String, Object> p) {
        Match m = mMatches.get(num(p.get("id")));
        if (m == null || m.mClosed || m.mCompleted)
            throw new Fail("unknown_challenge", "No open challenge " + p.get("id"));
        return m;
    }

    private static int[] jokers(Map<String, Object> p) {
        return new int[]{num(p.get("joker50x50")), num(p.get("jokerquestion"))};
    }

    private static Map<String, Object> json(Match m) {
        Map<String, Object> c = map("id", m.mId, "timestamp", m.mTime, "user", m.mTo == null ? "" : m.mTo.mName,
                "author", m.mAuthor.mName, "accepted", m.mAccepted, "questions", m.mQuestions, "answers", m.mAnswersFrom,
                "jokers", map("userfrom", List.of(m.mJokersFrom[0], m.mJokersFrom[1]), "userto", List.of(m.mJokersTo[0], m.mJokersTo[1])));
        if (m.mCompleted) {
            c.put("answersFrom", m.mAnswersFrom);
            c.put("answersTo", m.mAnswersTo);
        }
        return c;
    }

    /**
     * One query: WEEKLY and ALLTIME rank each player's best game (this week's or ever), PERFECTGAMES
     * their number of perfect games. The 2-player board's games are the finished challenges, scored
     * by right answers. TOP gives the first count entries, RANK the entry of the query's user.
     */
    private List<Object> leaderboard(User me, Map<String, Object> q) {
        String board = str(q, "board"), filter = str(q, "filtr"), type = str(q, "type");
        if (!List.of("WEEKLY", "ALLTIME", "PERFECTGAMES").contains(filter) || !List.of("TOP", "RANK").contains(type))
            throw new Fail("bad_query", "Unknown type " + type + " or filter " + filter);
        List<Game> games = new ArrayList<>();
        if (board.equals(TWO_PLAYER)) {
            for (Match m : mMatches.values())
                if (m.mCompleted) {
                    games.add(duel(m.mAuthor, m.mAnswersFrom, m));
                    games.add(duel(m.mTo, m.mAnswersTo, m));
                }
        } else if (board.equals("BasicKnowlage") || board.equals("Current")) {
            for (Game g : mGames)
                if (g.board().equals(board))
                    games.add(g);
        } else {
            throw new Fail("unknown_board", "No board " + board);
        }
        long since = filter.equals("WEEKLY") ? LocalDate.now(ZoneOffset.UTC).with(DayOfWeek.MONDAY)
                .atStartOfDay(ZoneOffset.UTC).toEpochSecond() : 0;
        Map<User, Game> best = new LinkedHashMap<>();
        for (Game g : games) {
            if (g.time() < since)
                continue;
            if (!filter.equals("PERFECTGAMES"))
                best.merge(g.user(), g, (a, b) -> b.score() > a.score() ? b : a);
            else if (g.perfect())
                best.merge(g.user(), new Game(g.user(), board, 1, g.time(), true),
                        (a, b) -> new Game(a.user(), board, a.score() + 1, Math.max(a.time(), b.time()), true));
        }
        List<Game> ranked = best.values().stream()
                .sorted(Comparator.comparingInt(Game::score).reversed().thenComparingLong(Game::time)).toList();
        String who = str(q, "user").isEmpty() ? me.mName : str(q, "user");
        int count = num(q.get("count"));
        List<Object> entries = new ArrayList<>();
        for (int i = 0; i < ranked.size(); i++) {
            Game g = ranked.get(i);
            if (type.equals("TOP") ? i < count : g.user().mName.equals(who))
                entries.add(map("user", g.user().mName, "score", g.score(), "timestamp", g.time(), "rank", i + 1));
        }
        return entries;
    }

    private static Game duel(User player, List<Object> answers, Match m) {
        int right = (int) answers.stream().filter(Boolean.TRUE::equals).count();
        return new Game(player, TWO_PLAYER, right, m.mFinished, right > 0 && right == m.mQuestions.size());
    }

    private static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2)
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> cast(Object value) {
        if (value instanceof Map<?, ?> map)
            return (Map<String, Object>) map;
        throw new Fail("bad_params", "An object was expected");
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Map<String, Object> map, String key) {
        if (map.get(key) instanceof List<?> list)
            return (List<Object>) list;
        throw new Fail("bad_params", "The parameter " + key + " must be a list");
    }

    static String str(Map<String, Object> map, String key) {
        return map.get(key) instanceof String s ? s : "";
    }

    static int num(Object value) {
        return value instanceof Number n ? n.intValue() : 0;
    }

    /** Just enough JSON: objects, arrays, strings, numbers, booleans and null. */
    static final class Json {
        private final String mText;
        private int mPos;

        private Json(String text) {
            mText = text;
        }

        static Object read(String text) {
            Json json = new Json(text);
            Object value = json.value();
            if (json.peek() != 0)
                throw new IllegalArgumentException("Text after the JSON value at " + json.mPos);
            return value;
        }

        private char peek() {
            while (mPos < mText.length() && Character.isWhitespace(mText.charAt(mPos)))
                mPos++;
            return mPos < mText.length() ? mText.charAt(mPos) : 0;
        }

        private char next() {
            char c = peek();
            if (c == 0)
                throw new IllegalArgumentException("The JSON ends early");
            mPos++;
            return c;
        }

        private void expect(char wanted, char found) {
            if (found != wanted)
                throw new IllegalArgumentException("'" + wanted + "' was expected at " + mPos);
        }

        private Object value() {
            char c = next();
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                for (c = peek() == '}' ? next() : ','; c == ','; c = next()) {
                    expect('"', next());
                    String key = string();
                    expect(':', next());
                    map.put(key, value());
                }
                expect('}', c);
                return map;
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                for (c = peek() == ']' ? next() : ','; c == ','; c = next())
                    list.add(value());
                expect(']', c);
                return list;
            }
            if (c == '"')
                return string();
            int start = --mPos;
            while (mPos < mText.length() && "+-.0123456789Eeaflnrstu".indexOf(mText.charAt(mPos)) >= 0)
                mPos++;
            String word = mText.substring(start, mPos);
            if (word.equals("true") || word.equals("false"))
                return Boolean.valueOf(word);
            if (word.equals("null"))
                return null;
            if (word.matches("-?\\d+"))
                return Long.parseLong(word);
            if (word.matches("-?\\d+(\\.\\d+)?([eE][+-]?\\d+)?"))
                return Double.parseDouble(word);
            throw new IllegalArgumentException("Unknown value '" + word + "' at " + start);
        }

        private String string() {
            StringBuilder sb = new StringBuilder();
            for (char c; (c = mText.charAt(mPos++)) != '"'; ) {
                if (c != '\\') {
                    sb.append(c);
                    continue;
                }
                c = mText.charAt(mPos++);
                switch (c) {
                    case 'u' -> {
                        sb.append((char) Integer.parseInt(mText.substring(mPos, mPos + 4), 16));
                        mPos += 4;
                    }
                    case 'b' -> sb.append('\b');
                    case 'f' -> sb.append('\f');
                    case 'n' -> sb.append('\n');
                    case 'r' -> sb.append('\r');
                    case 't' -> sb.append('\t');
                    default -> sb.append(c);
                }
            }
            return sb.toString();
        }

        /** Writes plain ASCII: other characters are escaped. */
        static String write(Object value) {
            if (value instanceof Map<?, ?> map) {
                StringJoiner members = new StringJoiner(",", "{", "}");
                map.forEach((key, item) -> members.add(write(String.valueOf(key)) + ":" + write(item)));
                return members.toString();
            }
            if (value instanceof Collection<?> list) {
                StringJoiner items = new StringJoiner(",", "[", "]");
                list.forEach(item -> items.add(write(item)));
                return items.toString();
            }
            if (!(value instanceof String text))
                return String.valueOf(value);
            StringBuilder sb = new StringBuilder("\"");
            for (char c : text.toCharArray())
                sb.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 || c > 0x7e ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            return sb.append('"').toString();
        }
    }
}
