package app.ble

/**
 * The Bluetooth streams Dart can listen to, one event channel each.
 */
enum class EventType { SCAN_RESULT, CONNECTION_STATE, CHARACTERISTIC_VALUE, SERVICE_STATE }
