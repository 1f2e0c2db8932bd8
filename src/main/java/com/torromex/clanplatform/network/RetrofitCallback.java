/*
 * Adapts Retrofit's two-branch Callback to a pair of Action delegates. Retrofit failures and
 * non-zero server error codes both reach onError as an ErrorInfo, and only code 0 passes the
 * unwrapped payload to onSuccess.
 */
package com.torromex.clanplatform.network;

import com.torromex.clanplatform.common.ErrorInfo;
import com.torromex.clanplatform.network.response.ServerResponse;
import com.torromex.utils.delegates.Action;
import com.torromex.utils.delegates.DelegateHelper;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Retrofit callback handler
 *
 * @param <T> expected response data type
 */
public class RetrofitCallback<T> implements Callback<ServerResponse<T>> {
    private Action<ErrorInfo> onError;
    private Action<T> onSuccess;

    public RetrofitCallback(Action<T> onSuccess, Action<ErrorInfo> onError) {
        this.onSuccess = onSuccess;
        this.onError = onError;
    }

    @Override
    public void failure(RetrofitError error) {
        // -1 marks an error that never produced a server error code, and the exception message
        // becomes the error text.
        DelegateHelper.invoke(onError, new ErrorInfo(-1, error.getMessage()));
    }

    @Override
    public void success(ServerResponse<T> serverResponse, Response response) {
        // For example, a code of 3 sends that code with the server's message to onError, and the
        // payload is dropped.
        if (serverResponse.getErrorCode() == 0) {
            DelegateHelper.invoke(onSuccess, serverResponse.getResponse());
        } else {
            DelegateHelper.invoke(onError, new ErrorInfo(serverResponse.getErrorCode(),
                    serverResponse.getErrorMessage()));
        }
    }
}
