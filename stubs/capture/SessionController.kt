// Stand-in for CameraX's CaptureSession: its lock, state, session opener and release.
package capture

class SessionController(@JvmField var state: SessionStates) {
    class Opener {
        @Volatile
        var stopped = false

        fun stop() {
            stopped = true
        }
    }

    @JvmField
    val lock = Any()
    @JvmField
    val opener = Opener()

    fun releaseSession() {
        synchronized(lock) { state = SessionStates.RELEASED }
    }
}
