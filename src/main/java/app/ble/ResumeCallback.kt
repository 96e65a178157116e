/*
 * Turns callback-style GATT results into resumed coroutines. Each class is a two-argument function
 * of value and success, built around a GattClient and a Continuation. On invocation it first
 * clears its matching callback field on the client, then resumes the continuation with the value
 * on success or throws a BleException built with code 7 on failure.
 */
package app.ble

import android.bluetooth.BluetoothGattService
import errors.BleException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class ResumeCallback(val device : GattClient, val continuation: Continuation<List<BluetoothGattService>>) : Function2<List<BluetoothGattService>, Boolean, Unit> {
    override fun invoke(services: List<BluetoothGattService>, success: Boolean) {
        // Clearing the field first drops the client's reference, so a later report cannot reach
        // this continuation through that field.
        device.servicesCallback = null
        if (success){
            continuation.resume(services)
        }else{
            // Failure carries no value; the suspended caller receives the exception instead.
            continuation.resumeWithException(BleException(7))
        }
    }
}

class ResumeCharacteristicCallback(val device : GattClient, val continuation: Continuation<ByteArray>) : Function2<ByteArray, Boolean, Unit> {
    override fun invoke(value: ByteArray, success: Boolean ) {
        device.characteristicReadCallback = null
        if (success){
            continuation.resume(value)
        }else{
            continuation.resumeWithException(BleException(7))
        }
    }
}
class ResumeDescriptorCallback(val device : GattClient, val continuation: Continuation<ByteArray>) : Function2<ByteArray, Boolean, Unit> {
    override fun invoke(value: ByteArray, success: Boolean ) {
        device.descriptorReadCallback = null
        if (success){
            continuation.resume(value)
        }else{
            continuation.resumeWithException(BleException(7))
        }
    }
}



class ResumeRssiCallback(val device : GattClient, val continuation: Continuation<Int>) : Function2<Int, Boolean, Unit> {
    override fun invoke(rssi: Int, success: Boolean) {
        // The same clear-then-resume order holds for RSSI and MTU results.
        device.rssiCallback = null
        if (success){
            continuation.resume(rssi)
        }else{
            continuation.resumeWithException(BleException(7))
        }
    }
}
class ResumeMtuCallback(val device : GattClient, val continuation: Continuation<Int>) : Function2<Int, Boolean, Unit> {
    override fun invoke(mtu: Int, success: Boolean) {
        device.mtuCallback = null
        if (success){
            continuation.resume(mtu)
        }else{
            continuation.resumeWithException(BleException(7))
        }
    }
}
