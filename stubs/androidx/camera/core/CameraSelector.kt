// Stand-in for CameraX's CameraSelector: picks a camera by its lens facing.
package androidx.camera.core

import android.hardware.camera2.CameraCharacteristics

class CameraSelector(val lensFacing: Int) {
    companion object {
        @JvmField val DEFAULT_BACK_CAMERA = CameraSelector(CameraCharacteristics.LENS_FACING_BACK)
        @JvmField val DEFAULT_FRONT_CAMERA = CameraSelector(CameraCharacteristics.LENS_FACING_FRONT)
    }
}
