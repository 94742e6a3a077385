package util;

/**
 * Builds the status text for a failed request: the message prefix followed by the HTTP code.
 */
public final class ErrorMessages {
    private ErrorMessages() {
    }

    public static String format(String prefix, int code) {
        return prefix + code;
    }
}
