/*
 * Turns each Android scan result into a BluetoothDeviceInfo and hands it to ScanResultsCollector
 * in a coroutine on the manager's main-thread scope. Results without a device are ignored.
 */
package app.ble

import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import app.bluetooth.BluetoothDeviceInfo
import kotlinx.coroutines.launch

class ScanResultCallback(private val manager: BleManager): ScanCallback() {
    override fun onScanResult(callbackType: Int, result: ScanResult?) {
        val device = result?.device ?: return
        // 获取制造商数据
        val manufacturerData = result.scanRecord?.manufacturerSpecificData?.let {
            buildMap {
                for (i in 0 until it.size()) {
                    val manufacturerId = it.keyAt(i)
                    val data = it.valueAt(i)
                    put(manufacturerId, data)
                }
            }
        }

        val info = BluetoothDeviceInfo(
            address = device.address,
            name = device.name,
            rssi = result.rssi,
            manufacturerSpecificData = manufacturerData?.let { LinkedHashMap(it) },
        )
        manager.launch {
            ScanResultsCollector(manager, info).execute()
        }
    }
}
