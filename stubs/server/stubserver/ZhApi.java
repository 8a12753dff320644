package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The stand-in server's routes for the Chinese and maths textbooks (see StubServer): WordServlet,
 * the character dictionary, answering oprator=4 (look up) with the readings of the character sent
 * as "word" from stubs/data/zh/words.json, or an empty list for a character it lacks. The readings'
 * sounds and stroke frames are static files under stubs/data/files.
 */
class ZhApi {
    static void register() {
        StubServer.route("api.courseware.example", "/ilesson-service/WordServlet", r -> {
            if (r.intParam("oprator", 0) != 4 || r.param("word") == null) return null;
            JsonObject words = JsonParser.parseString(StubServer.readData("zh/words.json")).getAsJsonObject();
            JsonElement readings = words.get(r.param("word"));
            return StubServer.json(readings == null ? "[]" : readings.toString());
        });
    }
}
