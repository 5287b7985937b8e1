package text.protection.strings.runtime.internal.decoding;

/**
 * Stand-in for the string-protection runtime. It decodes nothing: the protected text is handed
 * back as given.
 */
public final class StringDecoder {
    private StringDecoder() {
    }

    public static String decode(String text, String key) {
        return text;
    }
}
