/*
 * Stand-in for the quick-reader service (FastReaderManager on api.courseware.example): the book
 * list the shop shows and one book with its text and questions, both from
 * stubs/data/games/quickreader.json.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class QuickReaderApi {
    static final String HOST = "api.courseware.example", BASE = "/FastReaderManager/";

    static JsonArray books() throws java.io.IOException {
        return com.google.gson.JsonParser.parseString(StubServer.readData("games/quickreader.json")).getAsJsonArray();
    }

    static void register() {
        // ?rows=N&page=P: one page of the list, without the books' text and questions
        StubServer.route(HOST, BASE + "SelectBookNameListServlet", r -> {
            JsonArray all = books();
            int rows = Math.max(1, r.intParam("rows", 10)), page = Math.max(1, r.intParam("page", 1));
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * rows; i < all.size() && i < page * rows; i++) {
                JsonObject b = all.get(i).getAsJsonObject().deepCopy();
                b.remove("content");
                b.remove("questions");
                list.add(b);
            }
            JsonObject o = new JsonObject();
            o.addProperty("errorCode", 0);
            o.addProperty("pageNo", page);
            o.addProperty("pageSize", rows);
            o.addProperty("total", all.size());
            o.add("rows", list);
            return StubServer.json(o.toString());
        });
        // ?id=N: that book in rows, or errorCode 1 when no book has the id
        StubServer.route(HOST, BASE + "SelectBookByIdServlet", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement b : books()) {
                if (b.getAsJsonObject().get("id").getAsInt() == r.intParam("id", -1)) list.add(b);
            }
            JsonObject o = new JsonObject();
            o.addProperty("errorCode", list.size() == 0 ? 1 : 0);
            if (list.size() == 0) o.addProperty("errorInfoString", "没有这本书");
            o.add("rows", list);
            return StubServer.json(o.toString());
        });
    }
}
