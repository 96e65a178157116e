/*
 * Answers initialize by calling the plugin's getState, discarding its value, and only then
 * replying null.
 */
package app.ble

import io.flutter.plugin.common.MethodChannel

/**
 * Builds the shared BleManager and replies null.
 */
class InitializeAction(private val provider: BluetoothPlugin, private val callback: MethodChannel.Result) {
    suspend fun execute() {
        provider.getState()
        callback.success(null)
    }
}
