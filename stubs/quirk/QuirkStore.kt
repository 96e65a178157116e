// Stand-in for CameraX's DeviceQuirks: the quirks that apply on this device, by class.
package quirk

import androidx.camera.camera2.internal.compat.quirk.ExtraCroppingQuirk

object QuirkStore {
    @JvmField
    val deviceQuirks: Map<Class<*>, Any> =
        if (ExtraCroppingQuirk.load()) mapOf(ExtraCroppingQuirk::class.java to ExtraCroppingQuirk()) else emptyMap()
}
