/*
 * Asks an existing connection to negotiate the requested MTU within a timeout, and passes whatever
 * the client returns to Flutter unchanged.
 */
package app.ble

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class RequestMtu(private val call: MethodCall, private val provider: BluetoothPlugin, private val callback: MethodChannel.Result) {
    suspend fun execute() {
        var result: Any?
        try {
            val address = call.argument<String>("address") as String
            val mtu = call.argument<Int>("mtu") as Int
            // The timeout is widened to Long for the client, so 3000 becomes 3000L; a value that
            // arrived as a Long fails this Int cast and goes to the catch.
            val timeout = call.argument<Int>("timeout") as Int
            val client = provider.getState().getConnection(address)
            result = client.requestMtu(mtu, timeout.toLong())
        }
        catch (e: Throwable) {
            callback.error("Failed", e.message, null)
            return
        }
        callback.success(result)
    }
}
