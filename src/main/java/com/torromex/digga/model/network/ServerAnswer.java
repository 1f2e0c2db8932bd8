package com.torromex.digga.model.network;

import com.torromex.clanplatform.network.response.ServerResponse;

/**
 * The game server's reply envelope. It has the same shape as the clan server's ServerResponse:
 * error_code, error_message and the response body.
 */
public class ServerAnswer<T> extends ServerResponse<T> {
}
