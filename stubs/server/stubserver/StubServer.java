/*
 * Stand-in for the app's remote servers (courseware, update, service, quiz, textbook, files,
 * download, pay and dictionary hosts). One small HTTP server on 127.0.0.1, ports 80 and 8080,
 * answering by Host and path; stubs/hosts points the hosts' names at this machine.
 * Every answer is computed from the data files under stubs/data and from what was sent.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StubServer {

    /** One request: host without port, path, and the query and form parameters. */
    public static class Request {
        public String host, path, method;
        public Map<String, String> params = new LinkedHashMap<String, String>();
        public Map<String, List<String>> headers;
        public byte[] body;

        public String param(String name) {
            return params.get(name);
        }

        public int intParam(String name, int def) {
            try {
                return Integer.parseInt(params.get(name).trim());
            } catch (Exception e) {
                return def;
            }
        }
    }

    /** What a handler answers; null from a handler means 404. */
    public static class Response {
        public int status = 200;
        public String type;
        public byte[] data;

        public Response(String type, byte[] data) {
            this.type = type;
            this.data = data;
        }
    }

    public interface Handler {
        Response handle(Request r) throws IOException;
    }

    private static final Map<String, Handler> routes = new LinkedHashMap<String, Handler>();
    private static final List<HttpServer> servers = new ArrayList<HttpServer>();

    /** The stand-in data folder, stubs/data. */
    public static File data(String name) {
        File base = new File("stubs/data");
        if (!base.isDirectory()) base = new File(System.getProperty("stubs.dir", "stubs"), "data");
        return new File(base, name);
    }

    public static String readData(String name) throws IOException {
        return new String(Files.readAllBytes(data(name).toPath()), StandardCharsets.UTF_8);
    }

    /** Routes "host/path"; a path ending in "/" matches every path below it. */
    public static synchronized void route(String host, String path, Handler h) {
        routes.put(host + path, h);
    }

    public static Response text(String s) {
        return new Response("text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    public static Response json(String s) {
        return new Response("application/json; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    public static Response file(File f) throws IOException {
        if (!f.isFile()) return null;
        return new Response("application/octet-stream", Files.readAllBytes(f.toPath()));
    }

    /** Starts the server once, with every area's routes. */
    public static synchronized void start() throws IOException {
        // Robolectric loads this class once per sandbox; the first one in the JVM serves them all.
        if (!servers.isEmpty() || System.getProperty("stubserver.up") != null) return;
        CoreApi.register();
        ShopApi.register();
        PlayersApi.register();
        EnglishApi.register();
        QuickReaderApi.register();
        GameApi.register();
        ArenaApi.register();
        PayApi.register();
        ZhApi.register();
        for (int port : new int[] {80, 8080}) {
            HttpServer s = bind(port);
            s.createContext("/", StubServer::serve);
            s.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            s.start();
            servers.add(s);
        }
        System.setProperty("stubserver.up", "true");
    }

    /** Waits up to ten minutes while another test run on this machine holds the port. */
    static HttpServer bind(int port) throws IOException {
        for (int i = 0; ; i++) {
            try {
                return HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
            } catch (java.net.BindException e) {
                if (i >= 1200) throw e;
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    throw e;
                }
            }
        }
    }

    static Handler find(String host, String path) {
        synchronized (StubServer.class) {
            Handler h = routes.get(host + path);
            String best = null;
            for (String key : routes.keySet()) {
                if (key.endsWith("/") && (host + path).startsWith(key)
                        && (best == null || key.length() > best.length())) best = key;
            }
            return h != null ? h : best == null ? null : routes.get(best);
        }
    }

    /**
     * Files under stubs/data/files/<host>/<path>; X.zip is made from the folder X when only the
     * folder is there.
     */
    static Response staticFile(String host, String path) throws IOException {
        File f = data("files/" + host + path);
        if (f.isFile()) return file(f);
        File dir = new File(f.getPath().replaceAll("\\.zip$", ""));
        if (!path.endsWith(".zip") || !dir.isDirectory()) return null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bos)) {
            zipDir(zip, dir, "");
        }
        return new Response("application/zip", bos.toByteArray());
    }

    static void zipDir(java.util.zip.ZipOutputStream zip, File dir, String prefix) throws IOException {
        File[] files = dir.listFiles();
        java.util.Arrays.sort(files);
        for (File f : files) {
            if (f.isDirectory()) {
                zip.putNextEntry(new java.util.zip.ZipEntry(prefix + f.getName() + "/"));
                zip.closeEntry();
                zipDir(zip, f, prefix + f.getName() + "/");
            } else {
                zip.putNextEntry(new java.util.zip.ZipEntry(prefix + f.getName()));
                zip.write(Files.readAllBytes(f.toPath()));
                zip.closeEntry();
            }
        }
    }

    static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i);
            String v = i < 0 ? "" : kv.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    static void serve(HttpExchange ex) throws IOException {
        try {
            Request r = new Request();
            String host = ex.getRequestHeaders().getFirst("Host");
            r.host = host == null ? "" : host.replaceAll(":\\d+$", "");
            r.path = ex.getRequestURI().getPath();
            r.method = ex.getRequestMethod();
            r.headers = ex.getRequestHeaders();
            parse(ex.getRequestURI().getRawQuery(), r.params);
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            in.transferTo(bos);
            r.body = bos.toByteArray();
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(r.body, StandardCharsets.UTF_8), r.params);
            }
            Handler h = find(r.host, r.path);
            Response res = h == null ? staticFile(r.host, r.path) : h.handle(r);
            if (res == null) {
                res = text("not found");
                res.status = 404;
            }
            send(ex, r, res);
        } catch (Exception e) {
            byte[] b = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(500, b.length);
            ex.getResponseBody().write(b);
        } finally {
            ex.close();
        }
    }

    /** Sends the answer; a Range header "bytes=N-" gets the rest from N, for resumed downloads. */
    static void send(HttpExchange ex, Request r, Response res) throws IOException {
        byte[] data = res.data;
        int from = 0;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (res.status == 200 && range != null && range.matches("bytes=\\d+-\\d*")) {
            from = Math.min(Integer.parseInt(range.substring(6, range.indexOf('-'))), data.length);
            ex.getResponseHeaders().set("Content-Range",
                    "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
            res.status = 206;
        }
        ex.getResponseHeaders().set("Content-Type", res.type);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        int len = data.length - from;
        ex.sendResponseHeaders(res.status, "HEAD".equals(r.method) || len == 0 ? -1 : len);
        if (!"HEAD".equals(r.method)) {
            OutputStream os = ex.getResponseBody();
            os.write(data, from, len);
        }
    }

    /** Runs the server alone until stopped. */
    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in server on 127.0.0.1:80 and :8080");
        Thread.currentThread().join();
    }
}
