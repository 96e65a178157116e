// Stand-in for the Mapbox Maps Flutter plugin's TileStoreController: turns tile store results into
// Dart's values.
package com.mapbox.maps.mapbox_maps.offline

import com.mapbox.bindgen.Value
import com.mapbox.common.TileRegion
import com.mapbox.common.TileRegionEstimateResult

object TileStoreController {
    @JvmStatic fun n(region: TileRegion) = mapOf("id" to region.id)
    @JvmStatic fun y(region: TileRegion) = n(region)
    @JvmStatic fun f(region: TileRegion) = n(region)
    @JvmStatic fun v(regions: List<TileRegion>) = regions.map(::n)
    @JvmStatic fun k(done: Boolean) = done
    @JvmStatic fun e(estimate: TileRegionEstimateResult) =
        mapOf("storageSize" to estimate.storageSize, "transferSize" to estimate.transferSize)
    @JvmStatic fun d(value: Value) = value.contents
}
