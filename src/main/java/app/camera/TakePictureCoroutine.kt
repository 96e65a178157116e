/*
 * Handles a platform-channel request for one picture. It reads the file path and camera position,
 * binds the chosen camera and captures, then always releases the camera. It reports either the
 * saved file's path or an error carrying the stack trace.
 */
package app.camera

import androidx.camera.core.CameraSelector
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel.Result as MethodResult
import java.io.PrintWriter
import java.io.StringWriter

class TakePictureCoroutine(private val call: MethodCall, private val holder: ControllerHolder, private val result: MethodResult) {
    suspend fun execute() {
        val outcome = runCatching {
            val filePath = call.argument<String>("filePath") as String
            val position = call.argument<Int>("position") as Int
            // The ordinal of values()[position] equals position, so 0 selects the back camera and
            // 1 the front. An out-of-range index throws and comes back as an error reply.
            val value = when (CameraPosition.values()[position].ordinal) {
                0 -> CameraSelector.DEFAULT_BACK_CAMERA
                1 -> CameraSelector.DEFAULT_FRONT_CAMERA
                else -> throw NoWhenBranchMatchedException()
            }
            // The finally block runs on success and on failure, so the binding never outlives this
            // request.
            val result2 = try {
                holder.controllerProvider.invoke().bindCamera(value)
                holder.controllerProvider.invoke().takePicture(filePath)
            } finally {
                // Release the camera once the picture is taken, or the capture has failed
                val controller = holder.controllerProvider.invoke()
                controller.imageCapture = null
                controller.cameraProvider?.unbindAll()
                controller.cameraProvider = null
                controller.camera = null
            }
            result2
        }
        outcome.onSuccess { value ->
            result.success(value?.path)
        }
        // The full stack trace goes into the error details.
        outcome.onFailure { throwable ->
            var strWriter = StringWriter()
            var printWriter = PrintWriter(strWriter)
            throwable.printStackTrace(printWriter)
            printWriter.flush()
            result.error("ERROR", throwable.message, strWriter.toString())
        }
    }
}
