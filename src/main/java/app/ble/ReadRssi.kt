/*
 * Looks up the open connection for an address, reads its signal strength within the given timeout,
 * and sends the value, or a "Failed" error with the exception message, back through the result.
 */
package app.ble

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class ReadRssi(private val call: MethodCall, private val provider: BluetoothPlugin, private val callback: MethodChannel.Result) {
    suspend fun execute() {
        var rssi: Any?
        try {
            val address = call.argument<String>("address") as String
            val timeout = call.argument<Int>("timeout") as Int
            val client = provider.getState().getConnection(address)
            rssi = client.readRssi(timeout.toLong())
        }
        catch (e: Throwable) {
            callback.error("Failed", e.message, null)
            return
        }
        callback.success(rssi)
    }
}
