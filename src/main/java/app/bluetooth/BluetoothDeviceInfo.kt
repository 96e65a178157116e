/*
 * Carries one scanned Bluetooth device: its address, an optional name, the signal strength as rssi
 * and optional manufacturer data in an untyped map.
 */
package app.bluetooth

import java.util.LinkedHashMap

data class BluetoothDeviceInfo(
        val address: String,
        val name: String?,
        val rssi: Int,
        val manufacturerSpecificData: LinkedHashMap<*, *>?
    ) {
        override fun toString() = "JiaBluetoothDevice(address=$address, name=$name, rssi=$rssi, manufacturerSpecificData=$manufacturerSpecificData)"
    }
