// Stands in for google_maps_flutter_android's TileProviderController: the overlay and the callbacks
// it asks.
package tilecontrol

import mapsapi.MapsCallbacks

class TileController(val callbacks: MapsCallbacks, val overlayId: String)
