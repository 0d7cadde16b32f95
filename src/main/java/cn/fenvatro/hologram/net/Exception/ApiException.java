/*
 * Carries a refused call's code and text. The text is also the exception message, so getMessage()
 * returns what a screen shows, which LoginActivity's error branch relies on.
 */
package cn.fenvatro.hologram.net.Exception;

/**
 * A call the server refused, with the server's code and the text to show for it.
 */
public class ApiException extends Exception {
    private final int code;
    private final String displayMessage;

    public ApiException(int code, String displayMessage) {
        super(displayMessage);
        this.code = code;
        this.displayMessage = displayMessage;
    }

    public int getCode() {
        return code;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }
}
