/*
 * Records each sound effect AudioManager is asked to play in a shared static list, where
 * ShadowAudioManager would drop it.
 */
package com.obbevel.keyboard.aosp.ime.latin;

import android.media.AudioManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;

import java.util.ArrayList;
import java.util.List;

/** Keeps the sound effects played, which ShadowAudioManager drops. */
@Implements(AudioManager.class)
public class RecordingAudioManagerShadow extends ShadowAudioManager {
    static final List<String> sPlayed = new ArrayList<>();

    @Implementation
    protected void playSoundEffect(final int effectType, final float volume) {
        sPlayed.add(effectType + "@" + volume);
    }
}
