/*
 * Looks up a descriptor in the connection's cached data by device address, service, characteristic
 * and descriptor UUIDs, and returns it to Dart as a map, or null if none is found. Every step up
 * to the lookup sits in one try block. A missing argument, an unknown address or any exception
 * from the lookup therefore ends in a single "Failed" error and no success reply.
 */
package app.ble

import app.bluetooth.BluetoothDescriptorInfo
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel.Result as MethodResult

class ReadDescriptorCall(
    private val call: MethodCall,
    private val plugin: BluetoothPlugin,
    private val result: MethodResult
) {
    suspend operator fun invoke() {
        var descriptor: BluetoothDescriptorInfo? = null
        try {
            val deviceId = call.argument<String>("address") as String
            val serviceUuid = call.argument<String>("serviceUuid") as String
            val characteristicUuid = call.argument<String>("characteristicUuid") as String
            val descriptorUuid = call.argument<String>("descriptorUuid") as String

            val connection = plugin.getState().getConnection(deviceId)

            descriptor = connection.findCachedDescriptor(serviceUuid, characteristicUuid, descriptorUuid)
        } catch (e: Throwable) {
            result.error("Failed", e.message, null)
            return
        }

        result.success(descriptor?.toMap())
    }
}
