/*
 * Carries the players list from a server response and hands it out only as a read-only view.
 */
package com.torromex.digga.model.network.entity.responses;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.torromex.digga.model.network.entity.ServerPlayerData;

import java.util.Collections;
import java.util.List;

public class PlayersListResponse
{
	@JsonProperty("players") private List<ServerPlayerData> players;
	private List<ServerPlayerData> unmodifiedPlayers;

	public List<ServerPlayerData> getPlayers()
	{
		// The view is wrapped on the first call and cached. The getter returns null when the JSON
		// had no players list.
		if (unmodifiedPlayers == null && players != null)
			unmodifiedPlayers = Collections.unmodifiableList(players);
		return unmodifiedPlayers;
	}
}
