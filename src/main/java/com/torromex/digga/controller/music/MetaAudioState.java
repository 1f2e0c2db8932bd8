/*
 * Plain settings bean for master, music and sound volume plus a mute flag. Its setters are
 * package-private, so only code in this package changes it.
 */
package com.torromex.digga.controller.music;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

public class MetaAudioState {

    private static final float DEFAULT_MUSIC_VOLUME = 0.1f;
    private static final float DEFAULT_SOUND_VOLUME = 0.5f;

    @JsonProperty
    private float masterVolume = 1.0f;
    private float musicVolume = DEFAULT_MUSIC_VOLUME;
    private float soundVolume = DEFAULT_SOUND_VOLUME;
    @JsonProperty
    private boolean muted = false;

    @JsonIgnore
    public float getMasterVolume() {
        return masterVolume;
    }

    @JsonIgnore
    public float getMusicVolume() {
        return musicVolume;
    }

    @JsonIgnore
    public float getSoundVolume() {
        return soundVolume;
    }

    @JsonIgnore
    public boolean isMuted() {
        return muted;
    }

    @JsonIgnore
    void setMasterVolume(float masterVolume) {
        this.masterVolume = masterVolume;
    }

    @JsonIgnore
    void setMusicVolume(float musicVolume) {
        this.musicVolume = musicVolume;
    }

    @JsonIgnore
    void setMuted(boolean muted) {
        this.muted = muted;
    }

    @JsonIgnore
    void setSoundVolume(float soundVolume) {
        this.soundVolume = soundVolume;
    }
}
