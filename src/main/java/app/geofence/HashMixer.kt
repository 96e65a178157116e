package C

object r_2 {
    /** Mixes a string into a running hash: (acc + s.hashCode()) * factor. */
    @JvmStatic
    fun v(s: String, acc: Int, factor: Int): Int = (acc + s.hashCode()) * factor
}
