package com.torromex.clanplatform.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The player's clan standing sent with the main info. No field of it is read yet, so every key is
 * skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SingleClanTopInfo {
}
