// Stand-in for Mapbox Common's TileRegion and TileRegionEstimateResult (offline tile store).
package com.mapbox.common

class TileRegion(val id: String)

class TileRegionEstimateResult(val storageSize: Long, val transferSize: Long)
