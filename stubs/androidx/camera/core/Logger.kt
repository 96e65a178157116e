// Stand-in for CameraX's Logger: w is its warning log.
package androidx.camera.core

import android.util.Log

object Logger {
    @JvmStatic
    fun w(tag: String, message: String, t: Throwable) {
        Log.w(tag, message, t)
    }
}
