// Stand-in for CameraX's CameraDeviceCompat base implementation: the device and its callback
// executor.
package devicecompat

import android.hardware.camera2.CameraDevice
import java.util.concurrent.Executor

open class DeviceCompatBase(@JvmField val device: CameraDevice, @JvmField val executor: Executor?)
