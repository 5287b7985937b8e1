package Logs.e.b.o.x.b.r;

/**
 * Stand-in for the hidden-resource runtime. It decodes nothing: the text is handed back as given.
 */
public final class LogWindow {
    private LogWindow() {
    }

    public static String d(String text) {
        return text;
    }
}
