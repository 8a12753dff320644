/*
 * Stand-in for the update file, the register page and the licence server (NumberServlet,
 * SwitchServlet). The licence server always refuses: a number listed in
 * stubs/data/core/numbers.txt is bound to another device (code 1), any other number is unknown
 * (code 0); it never answers 4 (activated or switched).
 */
package stubserver;

class CoreApi {
    static final String[] UPDATE_HOSTS = {"update.example", "api.service.example"};
    static final String[] LICENCE_HOSTS = {"api.courseware.example", "api.service.example"};

    static int refusal(StubServer.Request r) throws java.io.IOException {
        String number = r.param("number") == null ? "" : r.param("number").trim();
        for (String line : StubServer.readData("core/numbers.txt").split("\n")) {
            if (!line.startsWith("#") && !number.isEmpty() && line.trim().equals(number)) return 1;
        }
        return 0;
    }

    static void register() {
        for (String host : UPDATE_HOSTS) {
            StubServer.route(host, "/ilesson-service/update/update-ilesson.json",
                    r -> StubServer.json(StubServer.readData("core/update-ilesson.json")));
        }
        for (String host : LICENCE_HOSTS) {
            StubServer.route(host, "/ilesson-service/register/register.html", r -> {
                StubServer.Response res = StubServer.file(StubServer.data("core/register.html"));
                res.type = "text/html; charset=utf-8";
                return res;
            });
            StubServer.route(host, "/ilesson-service/NumberServlet", r -> StubServer.text("" + refusal(r)));
            StubServer.route(host, "/ilesson-service/SwitchServlet", r -> StubServer.text("" + refusal(r)));
        }
    }
}
