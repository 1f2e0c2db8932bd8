/*
 * Plays both themes at once and switches between them by volume alone: the chosen theme gets
 * relative volume 1 and every other theme gets 0. Construction registers for volume changes, loads
 * both tracks synchronously, wraps them as MusicData and makes the first theme audible. Play and
 * stop then act on all tracks together.
 */
package com.torromex.digga.controller.music;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MusicMixer {
    private Map<MusicTheme, MusicData> themeToMusicData = new HashMap<MusicTheme, MusicData>();
    private List<MusicData> allMusics = new ArrayList<MusicData>();
    private MusicData currentMusicData;

    private MasterVolumeController volumeController;
    /**
     * Re-applies the effective volume to every track when the master volume or mute setting
     * changes.
     */
    private MasterVolumeController.MasterVolumeChangeListener volumeChangeListener = () -> updateVolumeForAll();

    MusicMixer(MasterVolumeController volumeController, AssetManager assetManager) {
        this(volumeController, MusicTheme.MainTheme, MusicTheme.ShopTheme, assetManager);
    }

    private MusicMixer(
            MasterVolumeController volumeController,
            MusicTheme first,
            MusicTheme second,
            AssetManager assetManager) {

        this.volumeController = volumeController;
        this.volumeController.addVolumeChangeListener(volumeChangeListener);

        assetManager.load(first.path, Music.class);
        assetManager.load(second.path, Music.class);
        // Blocking until both assets finish loading lets get return them immediately below.
        assetManager.finishLoadingAsset(first.path);
        assetManager.finishLoadingAsset(second.path);

        addMusic(first, assetManager.get(first.path));
        addMusic(second, assetManager.get(second.path));

        enableImmediately(first);
    }

    private void addMusic(MusicTheme theme, Music music) {
        // A theme given twice keeps only its first track.
        if (!themeToMusicData.containsKey(theme)) {
            MusicData data = new MusicData(music, theme, volumeController);
            themeToMusicData.put(theme, data);
            allMusics.add(data);
        }
    }

    final void updateVolumeForAll() {
        for (MusicData data : allMusics)
            data.updateVolume();
    }

    public void enableImmediately(MusicTheme theme) {
        // Selecting the current theme again does nothing, and an unregistered theme leaves the mix
        // unchanged.
        if (currentMusicData == null || currentMusicData.theme != theme) {
            MusicData musicData = themeToMusicData.get(theme);

            if (musicData != null) {
                currentMusicData = musicData;

                for (MusicData data : allMusics) {
                    if (musicData == data) {
                        data.setVolume(1f);
                    } else {
                        data.setVolume(0f);
                    }
                }
            }
        }
    }

    public void play() {
        // Every track starts, including silent ones, so a later theme switch only has to change
        // volumes.
        for (MusicData data : allMusics) {
            data.music.play();
            data.music.setLooping(true);
        }
    }

    public void stop() {
        for (MusicData data : allMusics)
            data.music.stop();
    }
}
