// Stand-in for the Mapbox Maps Flutter plugin's InteractionsController: tells Dart of an
// interaction and answers the map with the stop-propagation flag.
package com.mapbox.maps.mapbox_maps;

import com.mapbox.maps.InteractionContext;
import com.mapbox.maps.interactions.FeaturesetFeature;
import com.mapbox.maps.mapbox_maps.pigeons._InteractionsListener;
import kotlin.Result;
import kotlin.Unit;

public final class InteractionsController {
    public static Unit e(Result result) { return Unit.INSTANCE; }
    public static Unit f(Result result) { return Unit.INSTANCE; }
    public static Unit g(Result result) { return Unit.INSTANCE; }
    public static Unit i(Result result) { return Unit.INSTANCE; }
    public static Unit j(Result result) { return Unit.INSTANCE; }
    public static Unit k(Result result) { return Unit.INSTANCE; }

    private static Object tell(_InteractionsListener l, String id, boolean stop, FeaturesetFeature feature, InteractionContext context, int reply) {
        l.onInteraction(id, feature, context, new ControllerCallback(reply));
        return stop;
    }

    public static Object b(_InteractionsListener l, InteractionsController c, String id, boolean stop, InteractionContext context) {
        return tell(l, id, stop, null, context, 4);
    }

    public static Object d(_InteractionsListener l, InteractionsController c, String id, boolean stop, InteractionContext context) {
        return tell(l, id, stop, null, context, 5);
    }

    public static Object h(_InteractionsListener l, InteractionsController c, String id, boolean stop, FeaturesetFeature feature, InteractionContext context) {
        return tell(l, id, stop, feature, context, 6);
    }

    public static Object c(_InteractionsListener l, InteractionsController c, String id, boolean stop, FeaturesetFeature feature, InteractionContext context) {
        return tell(l, id, stop, feature, context, 7);
    }

    public static Object l(_InteractionsListener l, InteractionsController c, String id, boolean stop, FeaturesetFeature feature, InteractionContext context) {
        return tell(l, id, stop, feature, context, 8);
    }

    public static Object a(_InteractionsListener l, InteractionsController c, String id, boolean stop, FeaturesetFeature feature, InteractionContext context) {
        return tell(l, id, stop, feature, context, 9);
    }
}
