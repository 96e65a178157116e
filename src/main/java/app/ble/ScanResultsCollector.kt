/*
 * Sends one discovered device to Dart as a map.
 */
package app.ble

import app.bluetooth.BluetoothDeviceInfo

/**
 * Sends one scan result to the scan_result stream; keys are the property names.
 */
class ScanResultsCollector(private val manager: BleManager, private val info: BluetoothDeviceInfo) {
    fun execute() {
        // With no listener there is no sink, and the result is dropped rather than queued.
        manager.eventSinks[EventType.SCAN_RESULT]?.success(mapOf(
            "address" to info.address,
            "name" to info.name,
            "rssi" to info.rssi,
            "manufacturerSpecificData" to info.manufacturerSpecificData
        ))
    }
}
