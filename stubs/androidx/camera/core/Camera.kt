// Stand-in for CameraX's Camera, CameraInfo and CameraState: a bound camera reporting its state as
// LiveData.
package androidx.camera.core

import androidx.lifecycle.LiveData

interface Camera {
    val cameraInfo: CameraInfo
}

interface CameraInfo {
    val cameraState: LiveData<CameraState>
}

class CameraState(val type: Type) {
    /**
     * Only three states exist here; CameraX's CameraState.Type also has PENDING_OPEN and CLOSING.
     */
    enum class Type { OPENING, OPEN, CLOSED }
}
