/*
 * Loads every sound effect at construction and plays it by SoundType. Types without a root go into
 * a map keyed by type, while variants of tapMineral go into a list so that the root type can pick
 * one at random. Each asset is loaded synchronously.
 */
package com.torromex.digga.controller.music;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.MathUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SoundPlayer {
    private Map<SoundType, SoundData> typeToSoundData = new HashMap<SoundType, SoundData>();
    private List<SoundData> tapMineralSounds = new ArrayList<SoundData>();

    SoundPlayer(MasterVolumeController volumeController, AssetManager assetManager) {
        for (SoundType type : SoundType.values()){
            if (type.rootType == null)
                checkSingleSound(type, assetManager, volumeController);
            else switch (type.rootType) {
                case tapMineral: addTapMineralSound(type, assetManager, volumeController); break;
            }
        }
    }

    private void addTapMineralSound(SoundType type, AssetManager assetManager, MasterVolumeController volumeController) {
        assetManager.load(type.path, Sound.class);
        assetManager.finishLoadingAsset(type.path);
        SoundData soundData = new SoundData(type, assetManager.get(type.path), volumeController);
        tapMineralSounds.add(soundData);
    }

    private void checkSingleSound(SoundType type, AssetManager assetManager, MasterVolumeController volumeController) {
        // The null path check skips tapMineral itself, which only names a group of variants.
        if (type.path != null && !typeToSoundData.containsKey(type)) {
            assetManager.load(type.path, Sound.class);
            assetManager.finishLoadingAsset(type.path);
            SoundData soundData = new SoundData(type, assetManager.get(type.path), volumeController);
            typeToSoundData.put(type, soundData);
        }
    }

    /**
     * MathUtils.random(n) returns an int in 0..n inclusive, so with six variants it yields an
     * index from 0 to 5.
     */
    private void playMineralSound(SoundType type) {
        SoundData soundData = null;

        // The root type picks a random variant; a concrete variant plays itself
        if (type == SoundType.tapMineral)
            soundData = tapMineralSounds.get(MathUtils.random(tapMineralSounds.size() - 1));
        else for (SoundData data : tapMineralSounds) if (data.type == type) {
            soundData = data; break;
        }

        // A variant missing from the list plays nothing.
        if (soundData != null)
            soundData.play();
    }

    /**
     * Requests for the root or any of its variants go to the mineral group. Everything else is
     * looked up in the map, and types with no loaded data play nothing.
     */
    public void playSound(SoundType type) {
        if (type == SoundType.tapMineral || type.rootType == SoundType.tapMineral)
            playMineralSound(type);
        else {
            SoundData data = typeToSoundData.get(type);
            if (data != null)
                data.play();
        }
    }
}
