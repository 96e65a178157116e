/*
 * Holds one geofence request as value data: a callback handle, the id, the circle centre and
 * radius, and which transitions to report. equals compares all seven fields, so two requests with
 * the same values count as equal.
 */
package app.geofence

class GeofenceOptions(
    val callbackHandle: Long,
    val id: String,
    val latitude: Double,
    val longitude: Double,
    val radius: Double,
    val notifyOnEntry: Boolean,
    val notifyOnExit: Boolean
) {

    override fun hashCode(): Int {
        var result: Int = callbackHandle.hashCode()
        result = HashMixer.mix(id, result * 31, 31)
        result = (result + latitude.hashCode()) * 31 + longitude.hashCode()
        result = (result * 31 + radius.hashCode()) * 31 + notifyOnEntry.hashCode()
        result = result * 31 + notifyOnExit.hashCode()
        return result
    }

    override fun equals(obj: Any?): Boolean {
        if (this === obj) return true
        if (obj !is GeofenceOptions) return false
        if (callbackHandle != obj.callbackHandle) return false
        if (id != obj.id) return false
        // Doubles are compared with compareTo instead of ==. As a result NaN equals NaN and 0.0
        // differs from -0.0, which agrees with Double.hashCode.
        if (latitude.compareTo(obj.latitude) != 0) return false
        return if (longitude.compareTo(obj.longitude) != 0) {
            false
        } else {
            if (radius.compareTo(obj.radius) != 0) {
                return false
            }
            return if (notifyOnEntry != obj.notifyOnEntry) {
                false
            } else if (notifyOnExit != obj.notifyOnExit) {
                false
            } else {
                true
            }
        }
    }

    override fun toString(): String =
        "JiaGeofenceOptions(callbackHandle=" + callbackHandle +
            ", id=" + id +
            ", latitude=" + latitude +
            ", longitude=" + longitude +
            ", radius=" + radius +
            ", notifyOnEntry=" + notifyOnEntry +
            ", notifyOnExit=" + notifyOnExit + ")"
}
