// Stand-in for CameraX's SynchronizedCaptureSession: its repository, its listener and finishing.
package capture

class CaptureSessionImpl(@JvmField val repository: SessionRepository, @JvmField val listener: Listener) {
    fun interface Listener {
        fun onFinished()
    }

    @Volatile
    var finished = false

    fun finish() {
        finished = true
    }
}
