/*
 * Reads a characteristic value from a connected device and returns the raw bytes to Dart, which
 * receives them as a Uint8List through the standard message codec. Any failure, from the argument
 * casts to the read itself, is sent as a "Failed" error.
 */
package app.ble

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel.Result as MethodResult

class ReadCharacteristicValueCall(
    private val call: MethodCall,
    private val plugin: BluetoothPlugin,
    private val result: MethodResult
) {
    suspend operator fun invoke() {
        var value: ByteArray? = null
        try {
            val deviceId = call.argument<String>("address") as String
            val serviceUuid = call.argument<String>("serviceUuid") as String
            val characteristicUuid = call.argument<String>("characteristicUuid") as String
            // Dart sends the timeout as an int, so it is cast to Int and then widened to Long for
            // readCharacteristic. A missing timeout fails the cast and is reported as an error.
            val timeout = call.argument<Int>("timeout") as Int

            val connection = plugin.getState().getConnection(deviceId)

            value = connection.readCharacteristic(serviceUuid, characteristicUuid, timeout.toLong())
        } catch (e: Throwable) {
            result.error("Failed", e.message, null)
            return
        }

        result.success(value)
    }
}
