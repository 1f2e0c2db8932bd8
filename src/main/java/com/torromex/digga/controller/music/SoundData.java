/*
 * Plays one loaded sound effect at the controller's current sound volume, scaled by a fixed
 * relative volume of 1.
 */
package com.torromex.digga.controller.music;

import com.badlogic.gdx.audio.Sound;

class SoundData {
    final SoundType type;
    private final Sound sound;
    private final float volume;
    private final MasterVolumeController volumeController;

    SoundData(SoundType type, Sound sound, MasterVolumeController volumeController) {
        this.type = type;
        this.sound = sound;
        this.volume = 1.0f;
        this.volumeController = volumeController;
    }

    public void play() {
        // Volume is computed at each play, so master or mute changes apply to the next play.
        sound.play(volumeController.getSoundVolume(volume));
    }
}
