/*
 * Wraps one track with its theme and a relative volume, and pushes the effective volume to the
 * track whenever that relative volume is set or a refresh is requested.
 */
package com.torromex.digga.controller.music;

import com.badlogic.gdx.audio.Music;

class MusicData {
    final Music music;
    final MusicTheme theme;
    private float volume = 1.0f;
    private MasterVolumeController volumeController;

    MusicData(Music music, MusicTheme theme, MasterVolumeController volumeController) {
        this.music = music;
        this.theme = theme;
        this.volumeController = volumeController;
    }

    public float getVolume() {
        return volume;
    }

    /**
     * Values are clamped to 0..1, so 1.5 becomes 1.
     */
    void setVolume(float volume) {
        if (volume < 0f)
            volume = 0f;
        else if (volume > 1f)
            volume = 1f;

        this.volume = volume;
        updateVolume();
    }

    void updateVolume() {
        music.setVolume(volumeController.getMusicVolume(volume));
    }
}
