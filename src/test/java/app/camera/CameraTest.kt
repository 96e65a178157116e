/*
 * Drives takePicture on the jia_camera_tools channel through a real MainActivity engine, with one
 * back-facing camera registered in the shadow CameraManager. Position 0 writes the file and
 * replies with its path, position 2 fails as an out-of-range index on a two-entry list, and
 * position 1 finds no camera with the requested lens.
 */
package app.camera

import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Looper
import com.lorrarex.wtrack2.MainActivity
import io.flutter.embedding.engine.dart.DartSide
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics

@RunWith(RobolectricTestRunner::class)
class CameraTest {
    @Test
    fun takesPictureWithBackCameraAndReportsBadPositions() {
        val back = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK)
        val ctx = RuntimeEnvironment.getApplication()
        shadowOf(ctx.getSystemService(Context.CAMERA_SERVICE) as CameraManager).addCamera("0", back)
        val dart = DartSide(Robolectric.buildActivity(MainActivity::class.java).setup().get().flutterEngine)
        val file = File(ctx.cacheDir, "p.jpg")
        // Each call idles the main looper, so the capture and its reply are finished before the
        // result is read.
        fun take(position: Int) = dart.invokeMethod("jia_camera_tools", "takePicture",
            mapOf("filePath" to file.path, "position" to position)).also { shadowOf(Looper.getMainLooper()).idle() }

        assertEquals(file.path, take(0).result)
        // Only the first three bytes are compared, so the test pins the file's header and not its
        // full content.
        assertEquals(listOf(0xFF, 0xD8, 0xFF), file.readBytes().take(3).map { it.toInt() and 0xFF })
        assertEquals("Index 2 out of bounds for length 2", take(2).errorMessage)
        assertEquals("No camera faces the selector's lens", take(1).errorMessage)
    }
}
