/*
 * Static shortcuts to the audio controller held by the CoreManager singleton, covering music
 * switching, sound playback and muting.
 */
package com.torromex.common.helpers;

import com.torromex.digga.controller.music.MetaAudioController;
import com.torromex.digga.controller.music.MusicMixer;
import com.torromex.digga.controller.music.MusicTheme;
import com.torromex.digga.controller.music.SoundPlayer;
import com.torromex.digga.controller.music.SoundType;
import com.torromex.digga.model.core.CoreManager;

public final class AudioHelper {
    private AudioHelper() {
    }

    public static void enableMusicImmediately(MusicTheme musicTheme) {
        getMusicMixer().enableImmediately(musicTheme);
    }

    /**
     * Each helper looks the controller up anew on every call with nothing cached, so CoreManager
     * must be available whenever one runs.
     */
    public static MetaAudioController getMetaAudioController() {
        return CoreManager.getInstance().getAudioController();
    }

    public static MusicMixer getMusicMixer() {
        return CoreManager.getInstance().getAudioController().getMusicMixer();
    }

    public static SoundPlayer getSoundPlayer() {
        return CoreManager.getInstance().getAudioController().getSoundPlayer();
    }

    public static boolean isMuted() {
        return getMetaAudioController().isMuted();
    }

    public static void playSound(SoundType soundType) {
        getSoundPlayer().playSound(soundType);
    }

    /**
     * Mute state is stored on the controller, where isMuted reads it back.
     */
    public static void setMuted(boolean muted) {
        getMetaAudioController().setMuted(muted);
    }
}
