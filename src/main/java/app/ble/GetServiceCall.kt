/*
 * Answers a Dart request for one service of a connected device by its UUID and returns it as a
 * map. A missing or non-string argument fails the cast, and an unknown address throws from
 * getConnection. Both are caught and sent as a "Failed" error, while a null result goes back as
 * null.
 */
package app.ble

import android.annotation.SuppressLint
import app.bluetooth.ServiceResult
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel.Result as MethodResult

@SuppressLint("MissingPermission")
class GetServiceCall(
    private val call: MethodCall,
    private val plugin: BluetoothPlugin,
    private val result: MethodResult
) {
    suspend operator fun invoke() {
        var service: ServiceResult? = null
        try {
            val deviceId = call.argument<String>("address") as String
            val serviceUuid = call.argument<String>("serviceUuid") as String

            val connection = plugin.getState().getConnection(deviceId)

            service = connection.findService(serviceUuid)
        } catch (e: Throwable) {
            result.error("Failed", e.message, null)
            return
        }

        result.success(service?.toMap())
    }
}
