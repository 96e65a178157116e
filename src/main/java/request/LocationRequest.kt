/*
 * Immutable settings for a location request: two intervals as Long, a minimum distance as Float
 * and a background flag.
 */
package request

data class LocationRequest(val interval: Long, val minUpdateInterval: Long, val minUpdateDistance: Float, val background: Boolean)
