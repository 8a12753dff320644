package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Plain stand-in for the quiz arena's game server (api.quizserver.example:8080): the registration
 * check and nickname registration, questions by subject, grade and term (the safety topics are
 * subject 14 with the topic as grade) from stubs/data/arena/questions.txt, today's poem from
 * poems.json with its questions (subject 10, grade = the poem's number), and the ranking computed
 * from the scores submitted to it (seeded from scores.txt). Users are seeded from users.txt.
 */
class ArenaApi {
    static final String HOST = "api.quizserver.example";
    static final Gson gson = new Gson();
    /** id to {name, registration number}. */
    static final Map<Integer, String[]> users = new LinkedHashMap<>();
    /** "subject|grade|term" to user id to {score, time}; each user's best round. */
    static final Map<String, Map<Integer, long[]>> scores = new LinkedHashMap<>();

    static void register() {
        StubServer.route(HOST, "/ilesson-lei/servlet/CheckUserRegServlet", ArenaApi::checkReg);
        StubServer.route(HOST, "/ilesson-lei/servlet/UserRegServlet", ArenaApi::userReg);
        StubServer.route(HOST, "/ilesson-service/QuestionServlet", r -> {
            List<JsonObject> list = questions(r.intParam("subjectId", -1), r.intParam("gradeId", -1),
                    r.intParam("semesterId", -1), false);
            JsonObject o = new JsonObject();
            o.addProperty("errorCode", 0);
            // A round needs ten questions; with fewer the list is left out ("no questions").
            if (list.size() >= 10) o.add("mList", gson.toJsonTree(list));
            return StubServer.json(o.toString());
        });
        StubServer.route(HOST, "/ilesson-lei/servlet/GetCDayServlet", r ->
                StubServer.json(gson.toJson(questions(r.intParam("subjectId", -1), -1, -1, false))));
        StubServer.route(HOST, "/ilesson-service/PoemServlet", r -> {
            JsonArray poems = JsonParser.parseString(StubServer.readData("arena/poems.json")).getAsJsonArray();
            int n = LocalDate.now().getDayOfYear() % poems.size();
            JsonObject poem = poems.get(n).getAsJsonObject().deepCopy();
            poem.addProperty("back_code", 0);
            poem.add("mAnswers", gson.toJsonTree(questions(10, n + 1, 0, true)));
            return StubServer.json(poem.toString());
        });
        StubServer.route(HOST, "/ilesson-service/TopServlet", ArenaApi::top);
    }

    static synchronized void loadUsers() throws IOException {
        if (!users.isEmpty()) return;
        for (String[] f : rows("arena/users.txt")) users.put(Integer.parseInt(f[0]), new String[] {f[1], f[2]});
        for (String[] f : rows("arena/scores.txt")) {
            best(f[0] + "|" + f[1] + "|" + f[2], Integer.parseInt(f[3]), Long.parseLong(f[4]), Long.parseLong(f[5]));
        }
    }

    static StubServer.Response checkReg(StubServer.Request r) throws IOException {
        loadUsers();
        String reg = r.param("regCode");
        synchronized (ArenaApi.class) {
            for (Map.Entry<Integer, String[]> u : users.entrySet()) {
                if (reg != null && !reg.isEmpty() && reg.equals(u.getValue()[1])) {
                    return reply("欢迎回来，" + u.getValue()[0], 2, u.getKey());
                }
            }
        }
        return reply("请先注册昵称", 1, 0);
    }

    static StubServer.Response userReg(StubServer.Request r) throws IOException {
        loadUsers();
        String name = r.param("userName") == null ? "" : r.param("userName").trim();
        String reg = r.param("regCode");
        if (name.isEmpty() || reg == null || reg.isEmpty()) return reply("注册信息不完整", 2, 0);
        synchronized (ArenaApi.class) {
            for (String[] u : users.values()) {
                if (u[0].equals(name)) return reply("用户名已存在", 8, 0);
            }
            int id = users.keySet().stream().max(Integer::compare).orElse(0) + 1;
            users.put(id, new String[] {name, reg});
            return reply("注册成功", 1, id);
        }
    }

    /** Records the round (keeping each user's best) and answers the ranking of that quiz. */
    static StubServer.Response top(StubServer.Request r) throws IOException {
        loadUsers();
        String key = r.intParam("subjectId", -1) + "|" + r.intParam("gradeId", -1) + "|"
                + r.intParam("semesterId", -1);
        int userId = r.intParam("userId", -1);
        JsonObject o = new JsonObject();
        if (!users.containsKey(userId)) {
            o.addProperty("errorCode", 1);
            return StubServer.json(o.toString());
        }
        if (r.param("score") != null) {
            best(key, userId, r.intParam("score", 0), Long.parseLong(r.param("useTime").trim()));
        }
        List<Map.Entry<Integer, long[]>> rank;
        synchronized (ArenaApi.class) {
            rank = new ArrayList<>(scores.getOrDefault(key, new LinkedHashMap<>()).entrySet());
        }
        rank.sort(Comparator.comparingLong((Map.Entry<Integer, long[]> e) -> -e.getValue()[0])
                .thenComparingLong(e -> e.getValue()[1]));
        JsonArray list = new JsonArray();
        for (int i = 0; i < rank.size(); i++) {
            JsonObject row = new JsonObject();
            row.addProperty("userID", rank.get(i).getKey());
            row.addProperty("name", users.get(rank.get(i).getKey())[0]);
            row.addProperty("userScore", rank.get(i).getValue()[0]);
            row.addProperty("top", i + 1);
            row.addProperty("userTime", rank.get(i).getValue()[1]);
            list.add(row);
        }
        o.addProperty("errorCode", 0);
        o.add("mList", list);
        return StubServer.json(o.toString());
    }

    static synchronized void best(String key, int userId, long score, long time) {
        Map<Integer, long[]> m = scores.computeIfAbsent(key, k -> new LinkedHashMap<>());
        long[] old = m.get(userId);
        if (old == null || score > old[0] || (score == old[0] && time < old[1])) m.put(userId, new long[] {score, time});
    }

    /** The questions of a subject (grade and term -1 for any), in the arena's or the poem's form. */
    static List<JsonObject> questions(int subject, int grade, int term, boolean poemForm) throws IOException {
        String[] keys = poemForm
                ? new String[] {"question_content", "item_a", "item_b", "item_c", "item_d", "answer", null}
                : new String[] {"questionDetail", "itemA", "itemB", "itemC", "itemD", "itemAnswer", "note"};
        List<JsonObject> list = new ArrayList<>();
        for (String[] f : rows("arena/questions.txt")) {
            if (Integer.parseInt(f[0]) != subject || (grade != -1 && Integer.parseInt(f[1]) != grade)
                    || (term != -1 && Integer.parseInt(f[2]) != term)) continue;
            JsonObject q = new JsonObject();
            for (int i = 0; i < keys.length; i++) {
                if (keys[i] != null) q.addProperty(keys[i], f[3 + i]);
            }
            list.add(q);
        }
        return list;
    }

    static List<String[]> rows(String name) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : StubServer.readData(name).split("\n")) {
            if (!line.isEmpty() && !line.startsWith("#")) rows.add(line.split("\\|", -1));
        }
        return rows;
    }

    static StubServer.Response reply(String msg, int errorCode, int userId) {
        JsonObject o = new JsonObject();
        o.addProperty("msg", msg);
        o.addProperty("errorCode", errorCode);
        o.addProperty("user_id", userId);
        return StubServer.json(o.toString());
    }
}
