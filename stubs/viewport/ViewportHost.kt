// Stand-in for the Mapbox Maps SDK's viewport camera host: moving the camera sets it, with no
// renderer.
package viewport

import com.mapbox.maps.CameraOptions

class ViewportHost {
    var camera: CameraOptions? = null
    var lastDurationMs = 0L

    fun moveCamera(target: CameraOptions, durationMs: Long) {
        camera = target
        lastDurationMs = durationMs
    }
}
