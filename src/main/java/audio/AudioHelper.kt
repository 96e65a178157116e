/*
 * Reads the ringer mode, one of AudioManager's RINGER_MODE values.
 */
package audio

import android.media.AudioManager

object AudioHelper {
    @JvmStatic
    fun ringerMode(audioManager: AudioManager): Int = audioManager.ringerMode
}
