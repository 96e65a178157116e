// Stand-in for the Mapbox Maps Flutter plugin's AnnotationController: reply handlers of annotation
// clicks sent to Dart.
package com.mapbox.maps.mapbox_maps.annotation;

import kotlin.Result;
import kotlin.Unit;

public final class AnnotationController {
    public static Unit a(Result result) { return Unit.INSTANCE; }
    public static Unit c(Result result) { return Unit.INSTANCE; }
    public static Unit d(Result result) { return Unit.INSTANCE; }
    public static Unit g(Result result) { return Unit.INSTANCE; }
}
