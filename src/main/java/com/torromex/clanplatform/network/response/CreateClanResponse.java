package com.torromex.clanplatform.network.response;

import com.torromex.clanplatform.model.Clan;

/**
 * The response is itself the created Clan, read with Clan's keys.
 */
public class CreateClanResponse extends Clan {
}
