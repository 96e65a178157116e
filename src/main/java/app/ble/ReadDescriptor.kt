/*
 * Reads one descriptor, found by address plus service, characteristic and descriptor UUIDs, from
 * an existing connection and returns its value to Flutter, or a "Failed" error if any step throws.
 */
package app.ble

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class ReadDescriptor(private val call: MethodCall, private val provider: BluetoothPlugin, private val callback: MethodChannel.Result) {
    suspend fun execute() {
        var value: Any?
        try {
            // A missing or mistyped argument makes the cast throw, and the catch turns that into a
            // "Failed" reply.
            val address = call.argument<String>("address") as String
            val serviceUuid = call.argument<String>("serviceUuid") as String
            val characteristicUuid = call.argument<String>("characteristicUuid") as String
            val descriptorUuid = call.argument<String>("descriptorUuid") as String
            val timeout = call.argument<Int>("timeout") as Int
            val client = provider.getState().getConnection(address)
            value = client.readDescriptor(serviceUuid, characteristicUuid, descriptorUuid, timeout.toLong())
        }
        catch (e: Throwable) {
            callback.error("Failed", e.message, null)
            return
        }
        callback.success(value)
    }
}
