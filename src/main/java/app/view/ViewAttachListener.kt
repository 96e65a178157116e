/*
 * Dispatches view attach and detach events to one of three targets chosen by kind. For kinds 0 and
 * 1 the target holds a tree observer and a global layout listener. On detach that listener is
 * removed, using the view's current observer if the stored one is dead, and this listener then
 * unregisters itself. For any other kind the target is a MapViewLifecycleObserver. Attach is
 * forwarded to it, and detach marks it unattached and lowers its lifecycle registry to CREATED.
 */
package app.view

import android.view.View
import androidx.lifecycle.Lifecycle
import mapview.MapViewLifecycleObserver

class ViewAttachListener(
    private val target: Any,
    private val kind: Int
) : View.OnAttachStateChangeListener {
    private fun handleAttach(view: View) {}
    private fun handleDetach(view: View) {}

    override fun onViewAttachedToWindow(view: View) {
        when (kind) {
            // Kinds 0 and 1 have no attach work; they act only on detach.
            0 -> {}
            1 -> {}
            else -> {
                return (target as MapViewLifecycleObserver).attachLifecycle(view)
            }
        }
    }

    override fun onViewDetachedFromWindow(view: View) {
        when (kind) {
            0 -> {
                val registry = target as TreeObserverHost
                if (registry.observer != null) {
                    // A dead observer can no longer be used, so take the view's current one
                    if (!registry.observer!!.isAlive) {
                        registry.observer = view.viewTreeObserver
                    }
                    registry.observer!!.removeGlobalOnLayoutListener(registry.layoutListener)
                }
                // Self-removal runs even when no observer was stored, so this listener handles
                // only one detach.
                view.removeOnAttachStateChangeListener(this)
            }
            1 -> {
                val registry2 = target as LayoutListenerHost
                if (registry2.observer != null) {
                    if (!registry2.observer!!.isAlive) {
                        registry2.observer = view.viewTreeObserver
                    }
                    registry2.observer!!.removeGlobalOnLayoutListener(registry2.layoutListener)
                }
                view.removeOnAttachStateChangeListener(this)
            }
            else -> {
                val registry3 = target as MapViewLifecycleObserver
                // The attached flag makes a repeated detach a no-op.
                if (registry3.attached) {
                    registry3.attached = false
                    val owner = checkNotNull(registry3.lifecycleOwner)
                    // The registry is lowered only while the owner is at least CREATED, so a
                    // destroyed owner leaves it unchanged.
                    if (owner.lifecycle.currentState >= Lifecycle.State.CREATED) {
                        registry3.lifecycleRegistry.currentState = Lifecycle.State.CREATED
                    }
                }
            }
        }
    }
}
