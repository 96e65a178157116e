/*
 * An immutable snapshot of one location reading, which toMap turns into a string-keyed map with
 * one entry for each property.
 */
package model

data class LocationData(
    val provider: String?,
    val time: Long,
    val latitude: Double,
    val longitude: Double,
    val altitude: Double,
    val bearing: Float,
    val speed: Float,
    val speedAccuracy: Float,
    val accuracy: Float,
) {
    /**
     * Keys match the property names. provider may be null, so the map can hold a null value, and
     * each value keeps its Kotlin type, so Float fields stay Float.
     */
    fun toMap() = mapOf(
        "provider" to provider,
        "time" to time,
        "latitude" to latitude,
        "longitude" to longitude,
        "altitude" to altitude,
        "bearing" to bearing,
        "speed" to speed,
        "speedAccuracy" to speedAccuracy,
        "accuracy" to accuracy
    )
}
