// Stand-in for CameraX's CameraCaptureSessionCompat API 28 implementation.
package cameracompat

import android.hardware.camera2.CameraCaptureSession
import capture.SessionCompatBase
import java.util.concurrent.Executor

class SessionCompatApi28(session: CameraCaptureSession, executor: Executor?) : SessionCompatBase(session, executor)
