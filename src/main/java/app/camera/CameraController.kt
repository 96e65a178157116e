/*
 * Binds a still-capture use case to a camera under the given lifecycle owner and saves photos to
 * files. bindCamera must finish before takePicture, which reads the imageCapture it stores. The
 * three public fields hold the provider, capture use case and camera, so a caller can release them
 * afterwards. bindCamera suspends until the camera's state reports OPEN.
 */
package app.camera

import android.content.Context
import android.net.Uri
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.CameraState
import androidx.camera.core.ImageCapture
import androidx.camera.core.takePicture
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.lifecycle.LifecycleOwner
import java.io.File
import kotlin.coroutines.resume
import kotlinx.coroutines.guava.await
import kotlinx.coroutines.suspendCancellableCoroutine

class CameraController(private val context: Context, private val lifecycleOwner: LifecycleOwner) {
    var cameraProvider: ProcessCameraProvider? = null
    var imageCapture: ImageCapture? = null
    var camera: Camera? = null

    final suspend fun bindCamera(cameraSelector: CameraSelector): Unit {
        cameraProvider = ProcessCameraProvider.getInstance(context).await()
        // Unbinding first leaves only this capture use case bound, so repeated calls don't stack
        // use cases on the same owner.
        cameraProvider!!.unbindAll()
        val capture = ImageCapture.Builder().setCaptureMode(1).build()
        imageCapture = capture
        camera = cameraProvider!!.bindToLifecycle(lifecycleOwner, cameraSelector, capture)
        // Suspend until the bound camera reports its state
        suspendCancellableCoroutine<Unit> { continuation ->
            // A cancelled wait removes its observer too.
            continuation.invokeOnCancellation { camera?.cameraInfo?.cameraState?.removeObservers(lifecycleOwner) }
            // Registration comes after the cancellation hook, and removal drops every observer
            // this owner has on the state, not only this one.
            camera?.cameraInfo?.cameraState?.observe(lifecycleOwner, FunctionObserver { state ->
                if ((state as CameraState).type == CameraState.Type.OPEN && continuation.isActive) {
                    camera?.cameraInfo?.cameraState?.removeObservers(lifecycleOwner)
                    continuation.resume(Unit)
                }
            })
        }
    }

    final suspend fun takePicture(filePath: String): Uri? {
        val capture = imageCapture ?: throw IllegalStateException("ImageCapture is not initialized")
        val file = File(filePath)
        val outputFileOptions = ImageCapture.OutputFileOptions.Builder(file).build()
        // A null savedUri is passed back unchanged.
        return capture.takePicture(outputFileOptions).savedUri
    }
}
