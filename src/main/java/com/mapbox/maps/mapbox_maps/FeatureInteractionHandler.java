/*
 * Serves as any of four two-argument interaction callbacks. The values bound at construction are
 * passed, in order, ahead of the feature and context that each call supplies, and w picks which
 * static InteractionsController method receives them.
 */
package com.mapbox.maps.mapbox_maps;

import kotlin.jvm.functions.Function2;

import com.mapbox.maps.InteractionContext;
import com.mapbox.maps.interactions.FeaturesetFeature;
import com.mapbox.maps.mapbox_maps.pigeons._InteractionsListener;

/**
 * Captures the listener, controller, string and flag, then adds the feature and context on each
 * call.
 */
public final class FeatureInteractionHandler implements Function2 {
    public final int w;
    public final _InteractionsListener x;
    public final InteractionsController y;
    public final String z;
    public final boolean X;

    /**
     * Parameter and field letters differ: the string goes to field z, and the boolean parameter z
     * goes to field X.
     */
    public FeatureInteractionHandler(_InteractionsListener _interactionslistener, InteractionsController interactionsController, String str, boolean z, int i) {
        this.w = i;
        this.x = _interactionslistener;
        this.y = interactionsController;
        this.z = str;
        this.X = z;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Object obj3;
        // The cases map 0 to h, 1 to c and 2 to l. Any other w goes to a. The first argument must
        // be a FeaturesetFeature and the second an InteractionContext.
        switch (this.w) {
            case 0:
                // Casts come before the call, so a wrong argument type throws ClassCastException
                // and the target never runs.
                FeaturesetFeature feature = (FeaturesetFeature) obj;
                InteractionContext context = (InteractionContext) obj2;
                // The target's return value is handed back unchanged.
                obj3 = InteractionsController.h(this.x, this.y, this.z, this.X, feature, context);
                return obj3;
            case 1:
                FeaturesetFeature feature2 = (FeaturesetFeature) obj;
                InteractionContext context2 = (InteractionContext) obj2;
                obj3 = InteractionsController.c(this.x, this.y, this.z, this.X, feature2, context2);
                return obj3;
            case 2:
                FeaturesetFeature feature3 = (FeaturesetFeature) obj;
                InteractionContext context3 = (InteractionContext) obj2;
                obj3 = InteractionsController.l(this.x, this.y, this.z, this.X, feature3, context3);
                return obj3;
            // Catches every w besides 0 to 2, negatives included, so invoke always calls one
            // target.
            default:
                FeaturesetFeature feature4 = (FeaturesetFeature) obj;
                InteractionContext context4 = (InteractionContext) obj2;
                obj3 = InteractionsController.a(this.x, this.y, this.z, this.X, feature4, context4);
                return obj3;
        }
    }
}
