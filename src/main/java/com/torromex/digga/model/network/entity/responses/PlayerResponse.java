/*
 * Wraps the single player record that the server returns under the player key.
 */
package com.torromex.digga.model.network.entity.responses;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.torromex.digga.model.network.entity.ServerPlayerData;

import lombok.Getter;

public class PlayerResponse
{
	@Getter @JsonProperty("player") private ServerPlayerData player;
}
