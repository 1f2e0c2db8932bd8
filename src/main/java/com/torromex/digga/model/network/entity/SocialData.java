/*
 * Pairs a social network name with the player's id on that network, matching the network and
 * soc_id JSON keys.
 */
package com.torromex.digga.model.network.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;

public class SocialData
{
	@Getter @JsonProperty("network") private String network;
	@Getter @JsonProperty("soc_id") private String networkId;

	@SuppressWarnings("unused")
	private SocialData()
	{

	}

	public SocialData(String network, String networkId)
	{
		this.network = network;
		this.networkId = networkId;
	}
}
