package stubserver;

/** The stand-in server's routes for one area of the app (see StubServer). */
class GameApi {
    static void register() {
    }
}
