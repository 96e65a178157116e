// Stands in for google_maps_flutter_android's pigeon MapsCallbackApi: the messenger and channel
// suffix.
package mapsapi

import io.flutter.plugin.common.BinaryMessenger

class MapsCallbacks(val messenger: BinaryMessenger, val channelSuffix: String)
