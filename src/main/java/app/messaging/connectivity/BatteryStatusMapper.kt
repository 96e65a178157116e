/*
 * A pure lookup with no state; one instance can map any number of statuses.
 */
package app.messaging.connectivity

import android.os.BatteryManager

/**
 * Maps BatteryManager.EXTRA_STATUS to the label the battery stream sends; null when unknown to it.
 */
class BatteryStatusMapper {
    /**
     * For example BATTERY_STATUS_NOT_CHARGING gives connected_not_charging; any code outside these
     * five gives null.
     */
    fun mapStatus(status: Int): String? = when (status) {
        BatteryManager.BATTERY_STATUS_CHARGING -> "charging"
        BatteryManager.BATTERY_STATUS_FULL -> "full"
        BatteryManager.BATTERY_STATUS_DISCHARGING -> "discharging"
        BatteryManager.BATTERY_STATUS_NOT_CHARGING -> "connected_not_charging"
        BatteryManager.BATTERY_STATUS_UNKNOWN -> "unknown"
        else -> null
    }
}
