/*
 * Answers a Dart request for a service included in another service, looking it up in the cached
 * data of the connection for the given address. A missing argument, an unknown address or any
 * exception from the lookup is reported as a "Failed" error. A service that is not found is sent
 * back as null.
 */
package app.ble

import app.bluetooth.ServiceResult
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel.Result as MethodResult

class GetIncludedServiceCall(
    private val call: MethodCall,
    private val plugin: BluetoothPlugin,
    private val result: MethodResult
) {
    suspend operator fun invoke() {
        var service: ServiceResult? = null
        try {
            val deviceId = call.argument<String>("address") as String
            val serviceUuid = call.argument<String>("serviceUuid") as String
            val includedServiceUuid = call.argument<String>("includedServiceUuid") as String

            val connection = plugin.getState().getConnection(deviceId)

            service = connection.findCachedService(serviceUuid, includedServiceUuid)
        } catch (e: Throwable) {
            result.error("Failed", e.message, null)
            return
        }

        result.success(service?.toMap())
    }
}
