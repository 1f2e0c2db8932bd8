/*
 * Holds one player's record as Jackson maps it from server JSON, skipping any property the class
 * does not declare. Scalar fields get Lombok getters, while the free-form data map and the social
 * list are exposed only through lazily built read-only views.
 */
package com.torromex.digga.model.network.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import lombok.Getter;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ServerPlayerData
{
	@Getter @JsonProperty("curtime") private long currentTime;
	@Getter @JsonProperty("player_id") private String playerId;
	@Getter @JsonProperty("league") private int league;
	@Getter @JsonProperty("league_place") private int leaguePlace;
	@Getter @JsonProperty("nick") private String nickname;
	@Getter @JsonProperty("score") private double score;
	@Getter @JsonProperty("time_add") private long timeAdd;
	@Getter @JsonProperty("time_update") private long timeUpdate;

	@JsonProperty("data") private Map<String, Object> data;
	private Map<String, Object> unmodifiableData;

	@JsonProperty("soc") private List<SocialData> socials;
	private List<SocialData> unmodifiableSocials;

	@SuppressWarnings("unused")
	@JsonProperty("token") //never used
	private String token;

	@JsonIgnore
	public Map<String, Object> getData()
	{
		// The view is built on the first call and then reused. It stays null while data is null,
		// so callers must check for null. It wraps the field rather than copying it.
		if (unmodifiableData == null && data != null)
			unmodifiableData = Collections.unmodifiableMap(data);
		return unmodifiableData;
	}

	@JsonIgnore
	public List<SocialData> getSocials()
	{
		if (unmodifiableSocials == null && socials != null)
			unmodifiableSocials = Collections.unmodifiableList(socials);
		return unmodifiableSocials;
	}
}
