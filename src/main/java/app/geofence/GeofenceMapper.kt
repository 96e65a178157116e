/*
 * Builds GeofenceOptions from a channel argument map by unchecked casts.
 */
package app.geofence

/**
 * A missing key throws, and so does a number arriving as Int where Long or Double is cast.
 */
object GeofenceMapper {
    /** Builds the options from the channel's argument map; keys are the field names. */
    fun toOptions(map: Map<*, *>): GeofenceOptions = GeofenceOptions(
        map["callbackHandle"] as Long,
        map["id"] as String,
        map["latitude"] as Double,
        map["longitude"] as Double,
        map["radius"] as Double,
        map["notifyOnEntry"] as Boolean,
        map["notifyOnExit"] as Boolean
    )
}
