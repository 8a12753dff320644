/*
 * Stand-in for the shop's lists on the courseware server (api.courseware.example/ilesson-service:
 * BookNewServlet, BookServlet, ListenServlet, ReaderServlet, ReaderVoiceServlet, UpdateServlet)
 * and its cover host (d.courseware.example). The lists are built from the catalogues in
 * stubs/data/shop/*.tsv (first line: the JSON field names), each resource listed when the download
 * host (stubs/data/files/download.example) serves it; the textbook lists also take every book
 * folder served under its iphone/tch/. A list's update time is the newest change of the files it
 * is built from.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

class ShopApi {
    static final String HOST = "api.courseware.example", BASE = "/ilesson-service/";
    /** Where the download tool fetches "/iphone/..." urls, and with "/ilesson-service" the others. */
    static final String FILES = "download.example";
    static final String TCH = "/iphone/tch/", DL = "files/" + FILES + "/ilesson-service/download/";

    static void register() {
        StubServer.route(HOST, BASE + "BookNewServlet", r -> books(r.intParam("book_query_method", 0), "new"));
        StubServer.route(HOST, BASE + "BookServlet", r -> books(r.intParam("book_query_method", 0), "old"));
        StubServer.route(HOST, BASE + "ListenServlet", r -> list("listen", r.intParam("listen_query_method", 0) == 14));
        StubServer.route(HOST, BASE + "ReaderServlet", r -> list("reader", r.intParam("reader_query_method", 0) == 5));
        StubServer.route(HOST, BASE + "ReaderVoiceServlet", r -> list("reader_voice", r.intParam("reader_query_method", 0) == 5));
        StubServer.route(HOST, BASE + "UpdateServlet", r -> updates());
        StubServer.route("d.courseware.example", "/", r -> cover(r.path));
    }

    /** The rows of a catalogue as JSON objects; fields ending in "_id" are numbers. */
    static JsonArray rows(String name) throws IOException {
        String[] lines = StubServer.readData("shop/" + name + ".tsv").split("\n");
        String[] keys = lines[0].split("\t");
        JsonArray all = new JsonArray();
        for (int i = 1; i < lines.length; i++) {
            if (lines[i].trim().isEmpty()) continue;
            String[] v = lines[i].split("\t", -1);
            JsonObject o = new JsonObject();
            for (int k = 0; k < keys.length && k < v.length; k++) {
                if (keys[k].endsWith("_id")) o.addProperty(keys[k], Integer.parseInt(v[k].trim()));
                else o.addProperty(keys[k], v[k]);
            }
            all.add(o);
        }
        return all;
    }

    /** Method 14 (listen) or 5 (reader): the catalogue's resources that are served. */
    static StubServer.Response list(String name, boolean whole) throws IOException {
        JsonArray list = new JsonArray();
        for (com.google.gson.JsonElement e : whole ? rows(name) : new JsonArray()) {
            if (served(e.getAsJsonObject().get(name.replaceAll("_voice", "") + "_url").getAsString())) list.add(e);
        }
        return StubServer.json(list.toString());
    }

    /** Whether the download tool finds a url: the file, or the folder a zip is made from. */
    static boolean served(String url) {
        File f = StubServer.data("files/" + FILES + (url.startsWith("/iphone/") ? "" : "/ilesson-service") + url);
        return f.exists() || new File(f.getPath().replaceAll("\\.zip$", "")).isDirectory();
    }

    /**
     * Method 14: the textbooks of one edition, "new" (a book.json, config.xml or math.json book)
     * or "old" (a Flash book with client.html). A served folder with no catalogue line is listed
     * under its folder name, its subject told by its marker file.
     */
    static StubServer.Response books(int method, String edition) throws IOException {
        JsonArray list = new JsonArray();
        if (method != 14) return StubServer.json("[]");
        Set<String> listed = new HashSet<String>();
        for (com.google.gson.JsonElement e : rows("books")) {
            JsonObject b = e.getAsJsonObject();
            listed.add(b.get("folder").getAsString());
            if (edition.equals(b.remove("edition").getAsString())
                    && served(TCH + b.get("folder").getAsString() + ".zip")) list.add(book(b));
        }
        File[] folders = StubServer.data("files/" + FILES + TCH).listFiles(File::isDirectory);
        if (folders != null) {
            java.util.Arrays.sort(folders);
            for (File f : folders) {
                boolean old = new File(f, "client.html").exists();
                if (listed.contains(f.getName()) || !old && !new File(f, "config.xml").exists()
                        && !new File(f, "book.json").exists() && !new File(f, "math.json").exists()) continue;
                if (old != edition.equals("old")) continue;
                JsonObject b = new JsonObject();
                b.addProperty("folder", f.getName());
                b.addProperty("book_id", 1000 + list.size());
                b.addProperty("subject_id", new File(f, "config.xml").exists() ? 1
                        : new File(f, "math.json").exists() ? 3 : 2);
                b.addProperty("grade_id", 2);
                b.addProperty("book_name", f.getName());
                b.addProperty("book_citys", f.getName());
                b.addProperty("book_bak", "");
                list.add(book(b));
            }
        }
        return StubServer.json(list.toString());
    }

    static JsonObject book(JsonObject b) {
        String folder = b.remove("folder").getAsString();
        b.addProperty("book_url", TCH + folder + ".zip");
        b.addProperty("book_image_url", TCH + "picture/" + folder + ".jpg");
        b.addProperty("book_info", "");
        return b;
    }

    /** Each list's time: the newest change among its catalogue and the files it lists. */
    static StubServer.Response updates() {
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX");
        JsonArray list = new JsonArray();
        String[][] items = { { "book_new", "shop/books.tsv", "files/" + FILES + TCH },
                { "book", "shop/books.tsv", "files/" + FILES + TCH },
                { "listen", "shop/listen.tsv", DL + "lanchongtingshu" }, { "reader", "shop/reader.tsv", DL + "mingzhuyuedu" },
                { "reader_voice", "shop/reader_voice.tsv", DL + "reader_voice" }, { "quickreader", "games/quickreader.json" } };
        for (String[] item : items) {
            long time = 0;
            for (int i = 1; i < item.length; i++) time = Math.max(time, newest(StubServer.data(item[i])));
            if (time == 0) continue;
            JsonObject o = new JsonObject();
            o.addProperty("update_item", item[0]);
            o.addProperty("update_datetime", iso.format(new Date(time / 1000 * 1000)));
            list.add(o);
        }
        return StubServer.json(list.toString());
    }

    static long newest(File f) {
        long t = f.exists() ? f.lastModified() : 0;
        File[] in = f.listFiles();
        if (in != null) for (File c : in) t = Math.max(t, newest(c));
        return t;
    }

    /**
     * A cover ".../picture/NAME.ext" is the cover of the book folder ".../NAME" on the download
     * host (picture/cover.jpg, NAME.png or its first image), else the file itself, else the plain
     * shop cover.
     */
    static StubServer.Response cover(String path) throws IOException {
        for (String host : new String[] { "d.courseware.example", FILES }) {
            File own = StubServer.data("files/" + host + path);
            if (own.isFile()) return StubServer.file(own);
        }
        int p = path.lastIndexOf("/picture/");
        if (p < 0) return null;
        String name = path.substring(p + 9).replaceAll("\\.[^.]*$", "");
        File book = StubServer.data("files/" + FILES + path.substring(0, p) + "/" + name);
        File[] found = { new File(book, "picture/cover.jpg"), new File(book, name + ".png") };
        for (File f : found) if (f.isFile()) return StubServer.file(f);
        File[] images = book.listFiles((d, n) -> n.endsWith(".png") || n.endsWith(".jpg"));
        if (images != null && images.length > 0) {
            java.util.Arrays.sort(images);
            return StubServer.file(images[0]);
        }
        return StubServer.file(StubServer.data("shop/cover.png"));
    }
}
