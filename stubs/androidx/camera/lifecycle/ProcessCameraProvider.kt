// Stand-in for CameraX's ProcessCameraProvider: binds a camera2 device (opened through
// CameraManager) to a lifecycle, open while the owner is started, and reports its state as
// LiveData.
package androidx.camera.lifecycle

import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.os.Handler
import android.os.Looper
import androidx.camera.core.Camera
import androidx.camera.core.CameraInfo
import androidx.camera.core.CameraSelector
import androidx.camera.core.CameraState
import androidx.camera.core.ImageCapture
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture

class ProcessCameraProvider private constructor(private val context: Context) {
    private val bound = ArrayList<BoundCamera>()

    /**
     * Unlike CameraX, there is no main-thread check, and each call opens a new device even for an
     * owner and selector already bound, where CameraX reuses the existing lifecycle camera.
     */
    fun bindToLifecycle(owner: LifecycleOwner, selector: CameraSelector, capture: ImageCapture): Camera {
        val manager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        val id = manager.cameraIdList.firstOrNull {
            manager.getCameraCharacteristics(it).get(CameraCharacteristics.LENS_FACING) == selector.lensFacing
        } ?: throw IllegalArgumentException("No camera faces the selector's lens")
        val camera = BoundCamera(manager, id, owner)
        bound.add(camera)
        capture.camera = camera
        owner.lifecycle.addObserver(camera)
        return camera
    }

    fun unbindAll() {
        for (camera in bound) {
            camera.owner.lifecycle.removeObserver(camera)
            camera.close()
        }
        bound.clear()
    }

    private class BoundCamera(val manager: CameraManager, val id: String, val owner: LifecycleOwner) :
        CameraDevice.StateCallback(), Camera, CameraInfo, DefaultLifecycleObserver {
        override val cameraInfo: CameraInfo get() = this
        override val cameraState = MutableLiveData(CameraState(CameraState.Type.CLOSED))
        private var device: CameraDevice? = null

        override fun onStart(owner: LifecycleOwner) {
            cameraState.value = CameraState(CameraState.Type.OPENING)
            manager.openCamera(id, this, Handler(Looper.getMainLooper()))
        }

        override fun onStop(owner: LifecycleOwner) = close()

        override fun onOpened(camera: CameraDevice) {
            device = camera
            cameraState.value = CameraState(CameraState.Type.OPEN)
        }

        override fun onDisconnected(camera: CameraDevice) = close()

        override fun onError(camera: CameraDevice, error: Int) = close()

        fun close() {
            device?.close()
            device = null
            cameraState.value = CameraState(CameraState.Type.CLOSED)
        }
    }

    companion object {
        private var instance: ProcessCameraProvider? = null

        @JvmStatic
        fun getInstance(context: Context): ListenableFuture<ProcessCameraProvider> =
            Futures.immediateFuture(instance ?: ProcessCameraProvider(context.applicationContext).also { instance = it })
    }
}
