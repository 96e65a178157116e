/*
 * Writes a byte value to one characteristic of an existing connection, with or without response,
 * hands timeout and retry settings to the client, and replies null on success or "Failed" with the
 * exception message.
 */
package app.ble

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class WriteCharacteristic(private val call: MethodCall, private val provider: BluetoothPlugin, private val callback: MethodChannel.Result) {
    suspend fun execute() {
        try {
            val address = call.argument<String>("address") as String
            val serviceUuid = call.argument<String>("serviceUuid") as String
            val characteristicUuid = call.argument<String>("characteristicUuid") as String
            val value = call.argument<ByteArray>("value") as ByteArray
            val withResponse = call.argument<Boolean>("withResponse") as Boolean
            val timeout = call.argument<Int>("timeout") as Int
            val retry = call.argument<Int>("retry") as Int
            val retryInterval = call.argument<Int>("retryInterval") as Int
            val client = provider.getState().getConnection(address)
            client.writeCharacteristic(serviceUuid, characteristicUuid, value, withResponse, timeout.toLong(), retry, retryInterval.toLong())
        }
        catch (e: Throwable) {
            callback.error("Failed", e.message, null)
            return
        }
        // This reply sits outside the try, so a throw from success cannot lead to a second reply
        // through error.
        callback.success(null)
    }
}
