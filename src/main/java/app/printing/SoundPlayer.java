/*
 * Plays short alarm-usage sounds through a SoundPool keyed by fixed integers. initSounds must run
 * before playSound, since both static fields are null until then.
 */
package app.printing;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.util.SparseIntArray;

import com.torravio.alacarte.R;

public abstract class SoundPlayer {
    private static SoundPool soundPool;
    private static SparseIntArray soundIds;

    // Loads the sounds; playSound looks them up by the keys used here
    public static void initSounds(Context context) {
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ALARM)
                .build();

        soundPool = new SoundPool.Builder()
                .setAudioAttributes(audioAttributes)
                .build();
        soundIds = new SparseIntArray();

        // SoundPool loads asynchronously, so a sound played right after init may be silent.
        soundIds.put(6450, soundPool.load(context, R.raw.order_paid, 1));
        soundIds.put(5390, soundPool.load(context, R.raw.order_removed, 1));
    }

    public static void playSound(int soundKey) {
        // An unknown key gives 0, which matches no loaded sound.
        int soundId = soundIds.get(soundKey);
        // Full volume on both channels, priority 1, no looping, normal rate.
        soundPool.play(soundId, 1, 1, 1, 0, 1.0f);
    }
}
