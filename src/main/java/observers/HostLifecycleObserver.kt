package observers

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import mapview.MapViewLifecycleObserver

/**
 * Passes the host's lifecycle events on to the map view's registry while the view is attached;
 * ON_DESTROY always passes.
 */
class HostLifecycleObserver(private val target: Any, private val kind: Int) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        val owner = target as MapViewLifecycleObserver
        if (owner.attached || event == Lifecycle.Event.ON_DESTROY) {
            owner.lifecycleRegistry.handleLifecycleEvent(event)
        }
    }
}
