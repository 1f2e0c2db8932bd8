// Stand-in for the VK Android SDK's VKRequest (com.vk.sdk.api): a call of an API method, answered by
// the local account of VKLocalAccount; the listener is called on the main thread, as the SDK does.
package com.vk.sdk.api;

import android.os.Handler;
import android.os.Looper;

import com.vk.sdk.api.model.VKApiModel;

import org.json.JSONException;
import org.json.JSONObject;

public class VKRequest {
    private final String methodName;
    private final VKParameters parameters;
    private Class<? extends VKApiModel> modelClass;

    public VKRequest(String method, VKParameters parameters) {
        this.methodName = method;
        this.parameters = parameters == null ? new VKParameters() : parameters;
    }

    VKRequest(String method, VKParameters parameters, Class<? extends VKApiModel> modelClass) {
        this(method, parameters);
        this.modelClass = modelClass;
    }

    /**
     * The class the answer is read into; it must have a public no-argument constructor.
     */
    public void setModelClass(Class<? extends VKApiModel> modelClass) {
        this.modelClass = modelClass;
    }

    public void executeWithListener(final VKRequestListener listener) {
        // The answer comes at once from VKLocalAccount on the calling thread rather than over the
        // network, and only the listener call is posted to the main thread.
        final JSONObject answer = VKLocalAccount.call(methodName, parameters);
        final VKResponse response;
        final VKError error;
        JSONObject apiErrorJson = answer.optJSONObject("error");
        if (apiErrorJson != null) {
            response = null;
            error = new VKError(VKError.API_ERROR);
            error.apiError = new VKError(apiErrorJson.optInt("error_code"));
            error.apiError.errorMessage = apiErrorJson.optString("error_msg");
            error.errorMessage = error.apiError.errorMessage;
        } else {
            response = new VKResponse();
            response.request = this;
            response.json = answer;
            error = readModel(response);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (error != null) {
                    listener.onError(error);
                } else {
                    listener.onComplete(response);
                }
            }
        });
    }

    private VKError readModel(VKResponse response) {
        if (modelClass == null) {
            return null;
        }
        try {
            response.parsedModel = modelClass.newInstance().parse(response.json);
            return null;
        } catch (JSONException | InstantiationException | IllegalAccessException e) {
            VKError error = new VKError(VKError.API_ERROR);
            error.errorMessage = "Cannot read the answer: " + e.getMessage();
            error.httpError = e;
            return error;
        }
    }

    public static abstract class VKRequestListener {
        public void onComplete(VKResponse response) {
        }

        public void onError(VKError error) {
        }

        /**
         * Never called in this stub, which makes a single attempt, while the SDK calls it when a
         * network attempt fails and is retried.
         */
        public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
        }
    }
}
