// Stand-in for CameraX's ImageCapture and its suspend takePicture: writes a JPEG to the output file
// while the bound camera is open (Robolectric's camera2 gives no frames, so the picture is blank).
package androidx.camera.core

import android.graphics.Bitmap
import android.net.Uri
import java.io.File
import java.io.FileOutputStream

class ImageCapture private constructor(val captureMode: Int) {
    var camera: Camera? = null

    class Builder {
        private var captureMode = 0
        fun setCaptureMode(mode: Int) = apply { captureMode = mode }
        fun build() = ImageCapture(captureMode)
    }

    class OutputFileOptions private constructor(val file: File) {
        class Builder(private val file: File) {
            fun build() = OutputFileOptions(file)
        }
    }

    class OutputFileResults(val savedUri: Uri?)
}

suspend fun ImageCapture.takePicture(outputFileOptions: ImageCapture.OutputFileOptions): ImageCapture.OutputFileResults {
    // A camera that is not open fails here with IllegalStateException, whereas CameraX fails the
    // capture with ImageCaptureException.
    check(camera?.cameraInfo?.cameraState?.value?.type == CameraState.Type.OPEN) { "Camera is closed" }
    val bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888)
    FileOutputStream(outputFileOptions.file).use {
        bitmap.compress(Bitmap.CompressFormat.JPEG, if (captureMode == 1) 95 else 100, it)
    }
    return ImageCapture.OutputFileResults(Uri.fromFile(outputFileOptions.file))
}
