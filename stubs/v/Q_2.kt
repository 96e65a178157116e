// Stand-in for an outside class (v.Q_2) whose field ChannelHandler reads for its class-init side
// effect.
package v

object Q_2 {
    @JvmField
    val h = Any()
}
