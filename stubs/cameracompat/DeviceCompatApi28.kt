// Stand-in for CameraX's CameraDeviceCompat API 28 implementation.
package cameracompat

import android.hardware.camera2.CameraDevice
import java.util.concurrent.Executor

class DeviceCompatApi28(device: CameraDevice, executor: Executor?) : DeviceCompatApi24(device, executor)
