/*
 * Stand-in for the textbook service's BookMenuServlet (api.textbook.example:8080), which the word
 * link game asks for the words of one unit of a book: url = the book's download url, index = the
 * unit's position. The word lists are in stubs/data/games/bookmenu.json.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class GameApi {
    static void register() {
        // answers [{"en":..,"zh":..}], empty when the book or the unit is unknown
        StubServer.route("api.textbook.example", "/ilesson-service/BookMenuServlet", r -> {
            JsonObject books = com.google.gson.JsonParser.parseString(StubServer.readData("games/bookmenu.json"))
                    .getAsJsonObject();
            JsonArray units = books.has(String.valueOf(r.param("url")))
                    ? books.getAsJsonArray(r.param("url")) : new JsonArray();
            int index = r.intParam("index", -1);
            JsonArray words = new JsonArray();
            if (index >= 0 && index < units.size()) {
                for (JsonElement w : units.get(index).getAsJsonArray()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("en", w.getAsJsonArray().get(0).getAsString());
                    o.addProperty("zh", w.getAsJsonArray().get(1).getAsString());
                    words.add(o);
                }
            }
            return StubServer.json(words.toString());
        });
    }
}
