// Stand-in for the Mapbox Maps Flutter plugin's PerformanceStatisticsController: reply handler of
// performance statistics sent to Dart.
package com.mapbox.maps.mapbox_maps;

import kotlin.Result;
import kotlin.Unit;

public final class PerformanceStatisticsController {
    public static Unit b(Result result) { return Unit.INSTANCE; }
}
