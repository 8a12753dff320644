package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The English textbook's routes. Stand-in for the iciba dictionary service
 * (dict-co.iciba.com/api/dictionary.php?w=WORD&key=KEY): it answers in that service's XML from the
 * word list stubs/data/english/words.txt (word, two phonetics with their sound files under
 * stubs/data/files/dict-co.iciba.com/pron/, the second may be empty, part of speech, meaning,
 * example sentences). A word
 * the list lacks gets an entry with its key alone. The sample book itself is a static folder,
 * stubs/data/files/download.example/iphone/tch/201406151951 (zipped on request).
 */
class EnglishApi {
    static void register() {
        StubServer.route("dict-co.iciba.com", "/api/dictionary.php", EnglishApi::dictionary);
    }

    static StubServer.Response dictionary(StubServer.Request r) throws IOException {
        // The app sends spaces already escaped as %20, which arrives here as the text "%20".
        String word = String.valueOf(r.param("w")).replace("%20", " ").trim().toLowerCase();
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<dict>\n");
        xml.append(tag("key", word));
        for (String line : StubServer.readData("english/words.txt").split("\n")) {
            String[] f = line.split("\t");
            if (line.startsWith("#") || f.length < 5 || !f[0].equals(word)) continue;
            String sound = "http://dict-co.iciba.com/pron/" + word.replace(' ', '_');
            xml.append(tag("ps", f[1])).append(tag("pron", sound + "_uk.mp3"));
            if (!f[2].isEmpty()) xml.append(tag("ps", f[2])).append(tag("pron", sound + "_us.mp3"));
            xml.append(tag("pos", f[3])).append(tag("acceptation", f[4]));
            for (int i = 5; i < f.length; i++) {
                String[] s = f[i].split("\\|");
                xml.append("<sent>").append(tag("orig", s[0])).append(tag("trans", s[1])).append("</sent>\n");
            }
        }
        xml.append("</dict>\n");
        return new StubServer.Response("text/xml; charset=utf-8", xml.toString().getBytes(StandardCharsets.UTF_8));
    }

    static String tag(String name, String text) {
        text = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + name + ">" + text + "</" + name + ">\n";
    }
}
