package stubserver;

/**
 * The stand-in server's routes for the players area: the composition-video list (ZuoWenServlet)
 * and the online-class video list (VideoNewServlet), each read from its data file under
 * stubs/data/players; a "subject_name" or "grade" parameter, when sent, keeps only the matching
 * entries. The sample books, albums and videos themselves are static files under stubs/data/files.
 */
class PlayersApi {
    static void register() {
        StubServer.route("www.courseware.example", "/ilesson-service/ZuoWenServlet",
                r -> list("players/zuowen.json", r, "grade"));
        StubServer.route("api.host.example", "/ilesson-service/VideoNewServlet",
                r -> list("players/video_new.json", r, "subject_name"));
    }

    static StubServer.Response list(String file, StubServer.Request r, String key) throws java.io.IOException {
        com.google.gson.JsonArray all = com.google.gson.JsonParser.parseString(StubServer.readData(file)).getAsJsonArray();
        String want = r.param(key);
        com.google.gson.JsonArray out = new com.google.gson.JsonArray();
        for (com.google.gson.JsonElement e : all) {
            if (want == null || want.equals(e.getAsJsonObject().get(key).getAsString())) out.add(e);
        }
        return StubServer.json(out.toString());
    }
}
