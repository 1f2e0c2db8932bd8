package com.torromex.digga.controller.music;

/**
 * Turns a track's or an effect's relative volume into the volume actually set, and tells
 * listeners when the master volume or the mute flag changes.
 */
public interface MasterVolumeController {

    boolean addVolumeChangeListener(MasterVolumeChangeListener listener);

    float getMusicVolume(float relativeVolume);

    float getSoundVolume(float relativeVolume);

    boolean removeVolumeChangeListener(MasterVolumeChangeListener listener);

    @FunctionalInterface
    interface MasterVolumeChangeListener {
        void onMasterVolumeChanged();
    }
}
