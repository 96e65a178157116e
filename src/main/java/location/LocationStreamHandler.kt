/*
 * Streams location-provider changes to Flutter. onListen stores the sink and registers a receiver
 * for provider-change broadcasts; onCancel clears the sink and unregisters.
 */
package location

import android.content.Context
import android.content.IntentFilter
import android.location.LocationManager

import blocks.AdapterLazyBlock

import kotlinx.coroutines.CoroutineScope

import io.flutter.plugin.common.EventChannel.EventSink
import io.flutter.plugin.common.EventChannel.StreamHandler

import androidx.core.content.ContextCompat

import app.ble.OwnerReceiver

class LocationStreamHandler(val context: Context, val coroutineScope: CoroutineScope) : StreamHandler {
    var eventSink: EventSink? = null

    /**
     * Lazy, so the manager is resolved on first use rather than at construction.
     */
    val locationManagerLazy: Lazy<*> =
        lazy(
            AdapterLazyBlock(
                this,
8
            )
        )

    val receiver: OwnerReceiver = OwnerReceiver(this, 6)

    override fun onCancel(arguments: Any?) {
        eventSink = null

        // Android throws IllegalArgumentException for a receiver that is not registered, so
        // onCancel must follow a matching onListen.
        context.unregisterReceiver(receiver)
    }

    override fun onListen(arguments: Any?, sink: EventSink?) {
        eventSink = sink

        IntentFilter().let {
            it.addAction(LocationManager.PROVIDERS_CHANGED_ACTION)

            ContextCompat.registerReceiver(context, receiver, it, 2)
        }
    }
}
