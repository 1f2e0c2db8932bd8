/*
 * Adapts a Retrofit callback for the server's ServerAnswer envelope into two actions. Transport
 * failures, a null body, or an answer carrying an error code or message go to onError, and any
 * other answer's unwrapped payload goes to onSuccess. Both actions are posted with
 * Gdx.app.postRunnable, so they run on the libGDX application thread.
 */
package com.torromex.digga.model.network;

import com.badlogic.gdx.Gdx;
import com.torromex.common.ErrorCode;
import com.torromex.utils.delegates.Action;
import com.torromex.utils.delegates.DelegateHelper;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ServerAnswerCallback<T> implements Callback<ServerAnswer<T>>
{
	private Action<T> onSuccess;
	private Action<ErrorData> onError;

	public ServerAnswerCallback(Action<T> onSuccess, Action<ErrorData> onError)
	{
		this.onSuccess = onSuccess;
		this.onError = onError;
	}

	private void error(int code, String message)
	{
		error(new ErrorData(code, message));
	}

	private void error(ErrorData data)
	{
		Gdx.app.postRunnable(() -> DelegateHelper.invoke(onError, data));
	}

	private void success(T response)
	{
		Gdx.app.postRunnable(() -> DelegateHelper.invoke(onSuccess, response));
	}

	@Override
	public void failure(RetrofitError error)
	{
		error(ErrorCode.Unknown.value, error.getLocalizedMessage());
	}

	@Override
	public void success(ServerAnswer<T> serverAnswer, Response response)
	{
		if (serverAnswer == null)
		{
			error(-1, "ServerAnswer is null");
			return;
		}

		// A nonempty message counts as an error even with code 0, so an answer with code 0 and
		// message x reaches onError with code 0.
		if (serverAnswer.getErrorCode() != 0 || (serverAnswer.getErrorMessage() != null && !serverAnswer.getErrorMessage().isEmpty()))
		{
			error(serverAnswer.getErrorCode(), serverAnswer.getErrorMessage());
			return;
		}

		success(serverAnswer.getResponse());
	}
}
