// Stand-in for the VK Android SDK's VKError (com.vk.sdk.api): a failed request or login.
package com.vk.sdk.api;

/**
 * An error of the API itself arrives as an API_ERROR whose {@link #apiError} carries the API's
 * error code and message.
 */
public class VKError {
    public static final int API_ERROR = -2;
    public static final int VK_CANCELED = -3;

    public int errorCode;
    public String errorMessage;
    public Exception httpError;
    public VKError apiError;

    public VKError(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        return apiError != null ? "VKError " + errorCode + " (" + apiError + ")" : "VKError " + errorCode + ": " + errorMessage;
    }
}
