/*
 * Turns characteristic notifications on or off for an existing connection, chosen by address and
 * by service and characteristic UUIDs, and replies null on success or "Failed" on any throw.
 */
package app.ble

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class SetNotification(private val call: MethodCall, private val provider: BluetoothPlugin, private val callback: MethodChannel.Result) {
    suspend fun execute() {
        try {
            val address = call.argument<String>("address") as String
            val serviceUuid = call.argument<String>("serviceUuid") as String
            val characteristicUuid = call.argument<String>("characteristicUuid") as String
            // No timeout is read here, because the client call takes only the UUIDs and the flag.
            val enable = call.argument<Boolean>("enable") as Boolean
            val client = provider.getState().getConnection(address)
            client.setCharacteristicNotification(serviceUuid, characteristicUuid, enable)
        }
        catch (e: Throwable) {
            callback.error("Failed", e.message, null)
            return
        }
        callback.success(null)
    }
}
