/*
 * Adds a global-layout listener and registers a kind-1 ViewAttachListener that is given this host,
 * so it can reach the public observer and layoutListener.
 */
package app.view

import android.view.View
import android.view.ViewTreeObserver

/**
 * Keeps a global-layout listener on the view's tree observer until the view is detached.
 */
class LayoutListenerHost(view: View, val layoutListener: ViewTreeObserver.OnGlobalLayoutListener) {
    var observer: ViewTreeObserver? = view.viewTreeObserver

    init {
        observer!!.addOnGlobalLayoutListener(layoutListener)
        view.addOnAttachStateChangeListener(ViewAttachListener(this, 1))
    }
}
