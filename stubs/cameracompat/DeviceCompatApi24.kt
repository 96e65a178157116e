// Stand-in for CameraX's CameraDeviceCompat API 24 implementation.
package cameracompat

import android.hardware.camera2.CameraDevice
import devicecompat.DeviceCompatBase
import java.util.concurrent.Executor

open class DeviceCompatApi24(device: CameraDevice, executor: Executor?) : DeviceCompatBase(device, executor)
