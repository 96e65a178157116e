/*
 * Gates host lifecycle events on the owner's attached flag before feeding them to the owner's
 * registry. The flag is read on every event, so attaching or detaching takes effect from the next
 * event onward.
 */
package mapview

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Passes the host's lifecycle events on to the map view's registry while the view is attached;
 * ON_DESTROY always passes.
 */
class HostLifecycleObserver(private val owner: MapViewLifecycleObserver, private val kind: Int) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Letting ON_DESTROY through even while detached means the map view's lifecycle still
        // reaches its final state after the view is detached.
        if (owner.attached || event == Lifecycle.Event.ON_DESTROY) {
            owner.lifecycleRegistry.handleLifecycleEvent(event)
        }
    }
}
