// Stand-in for CameraX's ExtraCroppingQuirk: a device quirk that applies on Samsung devices.
package androidx.camera.camera2.internal.compat.quirk

import android.os.Build

class ExtraCroppingQuirk {
    companion object {
        /**
         * Any Samsung brand gives true here, while CameraX also checks listed models and API
         * levels.
         */
        @JvmStatic
        fun load(): Boolean = "samsung".equals(Build.BRAND, ignoreCase = true)
    }
}
