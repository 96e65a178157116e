/*
 * Connects one BleManager event type to a Flutter event channel. onListen records this handler's
 * sink in the manager's eventSinks under that type, and onCancel removes it only while it is still
 * the registered one. For SERVICE_STATE the manager's bleCallback receiver is registered and
 * unregistered along with the sink.
 */
package app.stream

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import app.ble.BleManager
import app.ble.EventType
import io.flutter.plugin.common.EventChannel

/**
 * Hands the stream's sink to the shared BleManager; the adapter-state stream also registers the
 * manager's state receiver while Dart listens.
 */
class BluetoothStreamHandler(private val context: Context, private val type: EventType) : EventChannel.StreamHandler {
    /**
     * Computed on each access, calling init before getInstance every time.
     */
    private val manager: BleManager
        get() {
            BleManager.init(context)
            return BleManager.getInstance()
        }

    /** The sink this handler was given in onListen; null while it has none. */
    private var sink: EventChannel.EventSink? = null

    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        // A null events returns early, keeping any earlier sink.
        sink = events ?: return
        manager.eventSinks[type] = events
        if (type == EventType.SERVICE_STATE) {
            ContextCompat.registerReceiver(context, manager.bleCallback, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED), ContextCompat.RECEIVER_EXPORTED)
        }
    }

    override fun onCancel(arguments: Any?) {
        // The plugin cancels every handler at detach, listened to or not; only this handler's own
        // sink is removed, so another engine's listener for the same type stays.
        val own = sink ?: return
        sink = null
        // remove(type, own) fails when another sink has replaced this one, and then the receiver
        // stays registered for that sink.
        if (manager.eventSinks.remove(type, own) && type == EventType.SERVICE_STATE) {
            context.unregisterReceiver(manager.bleCallback)
        }
    }
}
