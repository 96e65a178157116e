// Stands in for CameraX's Camera2CameraControlImpl: session config update ids and the capture
// result listeners.
package camera

import android.hardware.camera2.TotalCaptureResult

class CameraController {
    val sessionCallback = ResultDispatcher()
    private var updateId = 0

    fun updateSessionConfigSync() = ++updateId
}

/** CameraX's Camera2CameraControlImpl.CameraControlSessionCallback. */
class ResultDispatcher {
    val listeners = HashSet<CaptureResultListener>()
}

/** CameraX's CaptureResultListener: true when it is done and may be dropped. */
fun interface CaptureResultListener {
    fun onCaptureResult(result: TotalCaptureResult): Boolean
}
