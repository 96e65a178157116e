/*
 * Holds the identifiers and permission bits of one Bluetooth descriptor, and converts them to a
 * string-keyed map whose keys match the property names.
 */
package app.bluetooth

data class BluetoothDescriptorInfo (
        val uuid: String,
        val characteristicUuid: String,
        val serviceUuid: String,
        val permissions: Int,
    ) {
        fun toMap() = mapOf(
            "uuid" to uuid,
            "characteristicUuid" to characteristicUuid,
            "serviceUuid" to serviceUuid,
            "permissions" to permissions
        )

        override fun toString() = "JiaBluetoothDescriptor(uuid=$uuid, characteristicUuid=$characteristicUuid, serviceUuid=$serviceUuid, permissions=$permissions)"
    }
