/*
 * Writes a byte value to one descriptor, found by address and three UUIDs, on an existing
 * connection, passes timeout and retry settings to the client, then replies null or a "Failed"
 * error.
 */
package app.ble

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class WriteDescriptor(private val call: MethodCall, private val provider: BluetoothPlugin, private val callback: MethodChannel.Result) {
    suspend fun execute() {
        try {
            val address = call.argument<String>("address") as String
            val serviceUuid = call.argument<String>("serviceUuid") as String
            val characteristicUuid = call.argument<String>("characteristicUuid") as String
            val descriptorUuid = call.argument<String>("descriptorUuid") as String
            // The value must arrive as a byte array; any other type or a missing key fails the
            // cast and is reported as "Failed".
            val value = call.argument<ByteArray>("value") as ByteArray
            val timeout = call.argument<Int>("timeout") as Int
            val retry = call.argument<Int>("retry") as Int
            val retryInterval = call.argument<Int>("retryInterval") as Int
            val client = provider.getState().getConnection(address)
            client.writeDescriptor(serviceUuid, characteristicUuid, descriptorUuid, value, timeout.toLong(), retry, retryInterval.toLong())
        }
        catch (e: Throwable) {
            callback.error("Failed", e.message, null)
            return
        }
        callback.success(null)
    }
}
