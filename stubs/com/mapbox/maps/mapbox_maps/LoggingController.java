// Stand-in for the Mapbox Maps Flutter plugin's LoggingController: reply handler of log messages
// sent to Dart.
package com.mapbox.maps.mapbox_maps;

import kotlin.Result;
import kotlin.Unit;

public final class LoggingController {
    public static Unit b(Result result) { return Unit.INSTANCE; }
}
