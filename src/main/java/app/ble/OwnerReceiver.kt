/*
 * Dispatches broadcasts to one of several owners; the kind fixed at construction picks both the
 * cast and the action.
 */
package app.ble

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import kotlinx.coroutines.launch
import location.LocationProviderStatusFetcher
import location.LocationStreamHandler

/**
 * One receiver for several owners, picked by kind: 0 sends the adapter state to BleManager's
 * service_state stream, 6 re-reads the location service state when a provider changes, 8 closes
 * the overlay screen (JiaOverlayToolsActivity) on hideOverlayScreen.
 */
class OwnerReceiver(private val owner: Any, private val kind: Int) : BroadcastReceiver() {
    constructor(manager: BleManager) : this(manager, 0)

    override fun onReceive(context: Context, intent: Intent) {
        // A mismatched owner throws ClassCastException; kinds other than 0, 6 and 8 ignore the
        // broadcast.
        when (kind) {
            // With no SERVICE_STATE sink the state is dropped; a missing extra sends
            // BluetoothAdapter.ERROR.
            0 -> (owner as BleManager).eventSinks[EventType.SERVICE_STATE]
                ?.success(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR))
            // Launched, so onReceive returns before the fetch finishes.
            6 -> (owner as LocationStreamHandler).coroutineScope.launch(block = LocationProviderStatusFetcher(owner))
            8 -> (owner as Activity).finish()
        }
    }
}
