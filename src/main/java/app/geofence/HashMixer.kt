/*
 * Folds strings into an Int hash; for example mix("a", 0, 31) gives (0 + 97) * 31 = 3007, wrapping
 * on overflow.
 */
package app.geofence

object HashMixer {
    /** Mixes a string into a running hash: (acc + s.hashCode()) * factor. */
    @JvmStatic
    fun mix(s: String, acc: Int, factor: Int): Int = (acc + s.hashCode()) * factor
}
