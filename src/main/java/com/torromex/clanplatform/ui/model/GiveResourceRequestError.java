package com.torromex.clanplatform.ui.model;

import java.util.Map;

/**
 * Maps numeric server error codes to known give-resource request failures.
 */
public enum GiveResourceRequestError {
    /**
     * Other unspecified error.
     */
    OTHER(-1),

    /**
     * Force to invoke when request from user is not exist.
     */
    NONEXISTENT_REQUEST(9),

    /**
     * Force to invoke when request from user is expired.
     */
    EXPIRED_REQUEST(12),

    /**
     * Force to invoke when max allowed resource donation was reached.
     */
    DONATION_LIMIT(13);

    public final int errorCode;

    private static Map<Integer, GiveResourceRequestError> codeToError;

    GiveResourceRequestError(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Linear scan over all values. Any unknown code yields OTHER, never null.
     */
    public static GiveResourceRequestError fromErrorCode(int errorCode) {
        for (GiveResourceRequestError error : GiveResourceRequestError.values()) {
            if (error.errorCode == errorCode) {
                return error;
            }
        }
        return OTHER;
    }
}
