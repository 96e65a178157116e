package app.ble

import android.bluetooth.BluetoothGattService
import app.bluetooth.BluetoothDescriptorInfo
import app.bluetooth.CharacteristicResult
import app.bluetooth.ServiceResult

/**
 * A snapshot of the platform service, its characteristics and included services.
 */
fun BluetoothGattService.toServiceResult(): ServiceResult = ServiceResult(
    uuid.toString(),
    characteristics.map { c ->
        CharacteristicResult(c.uuid.toString(), uuid.toString(), c.properties, c.permissions,
            c.descriptors.map { BluetoothDescriptorInfo(it.uuid.toString(), c.uuid.toString(), uuid.toString(), it.permissions) })
    },
    includedServices.map { it.toServiceResult() }
)
