/*
 * Holds a service tree and converts it to nested maps.
 */
package app.bluetooth

data class ServiceResult(
    val uuid: String,
    val characteristics: List<CharacteristicResult>,
    val includedServices: List<ServiceResult>,
) {
    /**
     * Recurses through includedServices, so the map nests as deep as the tree.
     */
    fun toMap(): Map<String, Any> = mapOf(
        "uuid" to uuid,
        "characteristics" to characteristics.map { it.toMap() },
        "includedServices" to includedServices.map { it.toMap() }
    )
}
