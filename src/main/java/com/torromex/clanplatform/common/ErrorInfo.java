package com.torromex.clanplatform.common;

/**
 * Holds callback method based error info, for example: error id and message.
 */
public class ErrorInfo {
    int id;
    String message;

    public ErrorInfo(int id, String message) {
        this.id = id;
        this.message = message;
    }

    /**
     * Copies the numeric code and its message text. A null code throws NullPointerException.
     */
    public ErrorInfo(ErrorCode code) {
        this.id = code.getCode();
        this.message = code.getMessage();
    }

    /**
     * @return id previously set.
     */
    public int getId() {
        return id;
    }

    /**
     * @return message previously set.
     */
    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // The message is printed without quotes.
        return String.format("ErrorInfo: \"id\": %d, \"Message\": %s", id, message);
    }
}
