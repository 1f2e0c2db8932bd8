package com.torromex.clanplatform.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Clan mining state. No field of it is read yet, so every key is skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MiningInfo {
}
