/*
 * Maps six HTTP-style status codes to enum constants with a name string, and turns a numeric code
 * back into its constant through a lookup table filled once in the static block.
 */
package com.torromex.clanplatform.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Defines error codes for callback methods.
 */
public enum ErrorCode {
    badRequest(400, "BAD_REQUEST"),
    forbidden(403, "FORBIDDEN"),
    notFound(404, "NOT_FOUND"),
    notAcceptable(406, "NOT_ACCEPTABLE"),
    internalServerError(500, "INTERNAL_SERVER_ERROR"),
    badGateway(502, "BAD_GATEWAY");

    static private Map<Integer, ErrorCode> map = new HashMap<>();

    static {
        for (ErrorCode errorCode : ErrorCode.values()) {
            map.put(errorCode.code, errorCode);
        }
    }

    private int code;
    private String message;

    ErrorCode(int id, String message) {
        this.code = id;
        this.message = message;
    }

    /**
     * Will return specific error code by id.
     */
    static public ErrorCode valueOf(int libraryCode) {
        // Returns null for any code not listed, such as 401; valueOf(404) gives notFound.
        return map.get(libraryCode);
    }

    /**
     * Represents error code.
     */
    public int getCode() {
        return this.code;
    }

    /**
     * Represents error message.
     */
    public String getMessage() {
        return this.message;
    }

}
