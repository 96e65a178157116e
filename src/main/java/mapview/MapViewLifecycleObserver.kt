/*
 * Gives a MapView its own lifecycle that mirrors the lifecycle owner of its view tree once the
 * view is attached to a window.
 */
package mapview

import android.view.View

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.findViewTreeLifecycleOwner

import app.view.ViewAttachListener

import com.mapbox.maps.MapView

import java.lang.ref.WeakReference

class MapViewLifecycleObserver(view: MapView) : LifecycleOwner {
    /**
     * Held weakly so this observer does not keep the map view alive.
     */
    val viewRef = WeakReference(view)

    val lifecycleRegistry = LifecycleRegistry(this)

    val observer = HostLifecycleObserver(this, 1)

    val attachListener = ViewAttachListener(this, 2)

    var lifecycleOwner: LifecycleOwner? = null

    var attached = false

    /**
     * Runs at most once, because attached is never reset here. It throws if the view tree has no
     * lifecycle owner.
     */
    fun attachLifecycle(view: View) {
        if (attached) {
            return
        }

        lifecycleOwner?.lifecycle?.removeObserver(observer)

        val lifecycleOwner =
            view.findViewTreeLifecycleOwner()
                ?: throw IllegalStateException(
                    "Please ensure that the hosting activity/fragment is a valid " + "LifecycleOwner",
                )

        // The registry copies the host's current state before observing it, so it starts in step
        // instead of at its initial state.
        lifecycleRegistry.currentState = lifecycleOwner.lifecycle.currentState

        lifecycleOwner.lifecycle.addObserver(observer)

        attached = true

        this.lifecycleOwner = lifecycleOwner
    }

    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    /**
     * init runs after the fields above are set. A view that is already attached gets no attach
     * event, so it is attached directly.
     */
    init {
        view.addOnAttachStateChangeListener(attachListener)

        if (view.isAttachedToWindow) {
            attachLifecycle(view)
        }
    }
}
