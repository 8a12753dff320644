package cm.nate.ilesson;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
