/*
 * Holds a characteristic as plain values and converts it to the nested map sent over the channel.
 */
package app.bluetooth

data class CharacteristicResult(
    val uuid: String,
    val serviceUuid: String,
    val properties: Int,
    val permissions: Int,
    val descriptors: List<BluetoothDescriptorInfo>,
) {
    /**
     * Each descriptor converts with its own toMap.
     */
    fun toMap() = mapOf(
        "uuid" to uuid,
        "serviceUuid" to serviceUuid,
        "properties" to properties,
        "permissions" to permissions,
        "descriptors" to descriptors.map { it.toMap() }
    )
}
