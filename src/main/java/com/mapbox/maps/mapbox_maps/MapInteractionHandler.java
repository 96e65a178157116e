/*
 * Adapts a one-argument Kotlin function to one of two static interaction routines. A listener, a
 * controller, a string and a flag are fixed when the object is built, and the interaction context
 * is the only input at call time. The int chosen at construction selects the routine for the
 * object's whole life, so one class serves two kinds of interaction callback.
 */
package com.mapbox.maps.mapbox_maps;

import kotlin.jvm.functions.Function1;

import com.mapbox.maps.InteractionContext;
import com.mapbox.maps.mapbox_maps.pigeons._InteractionsListener;

/**
 * Captures the listener, controller, string and flag, then passes them together with the context
 * on each call.
 */
public final class MapInteractionHandler implements Function1 {
    public final int w;
    public final _InteractionsListener x;
    public final InteractionsController y;
    public final String z;
    public final boolean X;

    /**
     * The last parameter becomes the selector w. The other four are stored as given and passed in
     * the same order to both routines.
     */
    public MapInteractionHandler(_InteractionsListener _interactionslistener, InteractionsController interactionsController, String str, boolean z, int i) {
        this.w = i;
        this.x = _interactionslistener;
        this.y = interactionsController;
        this.z = str;
        this.X = z;
    }

    @Override
    public final Object invoke(Object obj) {
        // Any argument that is not an InteractionContext makes this cast throw ClassCastException
        // before either routine runs.
        InteractionContext context = (InteractionContext) obj;
        // Only w equal to 0 reaches b. Every other value falls through to d.
        switch (this.w) {
            case 0:
                return InteractionsController.b(this.x, this.y, this.z, this.X, context);
        }
        return InteractionsController.d(this.x, this.y, this.z, this.X, context);
    }
}
