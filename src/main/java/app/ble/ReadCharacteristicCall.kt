/*
 * Answers a Dart request for the cached description of one characteristic. It finds the
 * characteristic by device address, service UUID and characteristic UUID, then sends it back as a
 * map. Any exception, including a failed argument cast or an unknown address, becomes a "Failed"
 * error. A characteristic that is not found is sent as null.
 */
package app.ble

import app.bluetooth.CharacteristicResult
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel.Result as MethodResult

class ReadCharacteristicCall(
    private val call: MethodCall,
    private val plugin: BluetoothPlugin,
    private val result: MethodResult
) {

    suspend operator fun invoke() {
        var characteristicResult: CharacteristicResult? = null
        try {
            val deviceId = call.argument<String>("address") as String
            val serviceUuid = call.argument<String>("serviceUuid") as String
            val characteristicUuid = call.argument<String>("characteristicUuid") as String
            val connection = plugin.getState().getConnection(deviceId)
            characteristicResult = connection.findCachedCharacteristic(serviceUuid, characteristicUuid)
        } catch (e: Throwable) {
            result.error("Failed", e.message, null)
            return
        }
        result.success(characteristicResult?.toMap())
    }

}
