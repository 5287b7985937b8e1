package unnamed;

/**
 * The browser's start page. It is a setting: the system property "browser.start.page", on this
 * machine by default.
 */
public final class BoxBRSettings {
    public static String PanelKEY = System.getProperty("browser.start.page", "http://127.0.0.1:8080/");

    private BoxBRSettings() {
    }
}
