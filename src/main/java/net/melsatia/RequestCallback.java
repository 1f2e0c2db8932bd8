/*
 * Callback for a request's outcome: response text, or an error code and message.
 */
package net.melsatia;

public interface RequestCallback {
    void onRequestSuccess(String response);
    void onRequestFail(int errorCode, String errorMsg);
}
