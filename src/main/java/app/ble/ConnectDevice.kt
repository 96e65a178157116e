/*
 * Reads address and timeout from a Flutter method call, connects through the plugin state and
 * replies exactly once: the device info on success, or a "Failed" error with the exception message
 * otherwise.
 */
package app.ble

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class ConnectDevice(private val call: MethodCall, private val provider: BluetoothPlugin, private val callback: MethodChannel.Result) {
    suspend fun execute() {
        val client: GattClient
        try {
            val address = call.argument<String>("address") as String
            val timeout = call.argument<Int>("timeout") as Int
            client = provider.getState().connect(address, timeout.toLong())
        }
        catch (e: Throwable) {
            callback.error("Failed", e.message, null)
            return
        }
        callback.success(client.getDeviceInfo())
    }
}
