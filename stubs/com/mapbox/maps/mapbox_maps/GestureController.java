// Stand-in for the Mapbox Maps Flutter plugin's GestureController: reply handlers of gesture events
// sent to Dart.
package com.mapbox.maps.mapbox_maps;

import kotlin.Result;
import kotlin.Unit;

public final class GestureController {
    public static Unit a(Result result) { return Unit.INSTANCE; }
    public static Unit b(Result result) { return Unit.INSTANCE; }
    public static Unit e(Result result) { return Unit.INSTANCE; }
    public static Unit f(Result result) { return Unit.INSTANCE; }
}
