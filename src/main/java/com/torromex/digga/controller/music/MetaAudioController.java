/*
 * Holds the audio settings and builds one music mixer and one sound player that share a single
 * volume source. The anonymous MasterVolumeController multiplies the master volume, the caller's
 * relative volume and the state's music or sound volume, and returns zero while muted. Setters
 * update MetaAudioState and then notify each registered listener, so dependants can recompute
 * their output.
 */
package com.torromex.digga.controller.music;

import com.badlogic.gdx.assets.AssetManager;

import java.util.ArrayList;
import java.util.List;

public class MetaAudioController {

	private MetaAudioState state;

	private List<MasterVolumeController.MasterVolumeChangeListener> listenerList = new ArrayList<MasterVolumeController.MasterVolumeChangeListener>();
	
	private MasterVolumeController volumeController = new MasterVolumeController() {

		@Override
		public boolean addVolumeChangeListener(
				MasterVolumeChangeListener listener) {
			if (listener != null && !listenerList.contains(listener)) {
				listenerList.add(listener);
				return true;
			}
			return false;
		}

		@Override
		public float getMusicVolume(float relativeVolume) {
			// Example: master 0.8, relative 1.0 and the default music volume 0.1 give 0.08.
			return isMuted() ? 0.0f : (state.getMasterVolume() * relativeVolume * state.getMusicVolume());
		}

		@Override
		public float getSoundVolume(float relativeVolume) {
			return isMuted() ? 0.0f : (state.getMasterVolume() * relativeVolume * state.getSoundVolume());
		}

		@Override
		public boolean removeVolumeChangeListener(MasterVolumeChangeListener listener) {
			return listenerList.remove(listener);
		}
	};

    private MusicMixer musicMixer;
    private SoundPlayer soundPlayer;

	public MetaAudioController(MetaAudioState state, AssetManager assetManager) {
		// The state is assigned before the mixer is built because the mixer's constructor already
		// asks the volume controller for a music volume, and that reads the state.
		this.state = state == null ? new MetaAudioState() : state;
        musicMixer = new MusicMixer(volumeController, assetManager);
        soundPlayer = new SoundPlayer(volumeController, assetManager);
	}

	private void onMasterVolumeChanged() {
		for (MasterVolumeController.MasterVolumeChangeListener listener : listenerList) 
			listener.onMasterVolumeChanged();
	}

    public float getMasterVolume() {
        return state.getMasterVolume();
    }

    public MusicMixer getMusicMixer() {
        return musicMixer;
    }

    public SoundPlayer getSoundPlayer() {
        return soundPlayer;
    }

    public MetaAudioState getState() {
        return state;
    }

    public boolean isMuted() {
        return state.isMuted();
    }

    public void setMasterVolume(float value) {
        if (value < 0f)
            value = 0f;
        else if (value > 1f)
            value = 1f;

        // Listeners fire only on a real change. After clamping, setting 1.7 when master is already
        // 1 notifies nobody.
        if (value != state.getMasterVolume()) {
            state.setMasterVolume(value);
            onMasterVolumeChanged();
        }
    }

    public void setMuted(boolean muted) {
        if (isMuted() != muted) {
            state.setMuted(muted);
            onMasterVolumeChanged();
        }
    }
}
