package location

import android.content.Context
import android.content.IntentFilter
import android.location.LocationManager

import blocks.AdapterLazyBlock

import coroutine.StreamScope

import events.EventSink
import events.ResultCallback
import events.StreamHandler

import lazyinit.LazyFactory

import receivers.ReceiverCompat

import scan.ScanCallbackFactory

class LocationStreamHandler(val context: Context, val coroutineScope: StreamScope) : StreamHandler {
    /**
     * Set by onListen and cleared by onCancel; readers must check for null before sending.
     */
    var eventSink: ResultCallback? = null

    val locationManagerLazy: Lazy<*> =
        LazyFactory.create(
            AdapterLazyBlock(
                this,
8
            )
        )

    val receiver: ScanCallbackFactory = ScanCallbackFactory(this, 6)

    override fun onCancel(arguments: Any?) {
        eventSink = null

        // unregisterReceiver throws IllegalArgumentException if onListen has not registered the
        // receiver first.
        context.unregisterReceiver(receiver)
    }

    override fun onListen(arguments: Any?, sink: EventSink?) {
        eventSink = sink as ResultCallback?

        IntentFilter().let {
            // The receiver runs whenever a location provider is enabled or disabled.
            it.addAction(LocationManager.PROVIDERS_CHANGED_ACTION)

            ReceiverCompat.register(context, receiver, it, 2)
        }
    }
}
