// Stand-in for CameraX's CameraCaptureSessionCompat base implementation: the session and its
// executor.
package capture

import android.hardware.camera2.CameraCaptureSession
import java.util.concurrent.Executor

open class SessionCompatBase(@JvmField val session: CameraCaptureSession, @JvmField val executor: Executor?)
