// Stand-in for an outside class (v.O_2) whose field ChannelHandler reads for its class-init side
// effect.
package v

object O_2 {
    @JvmField
    val g = Any()
}
