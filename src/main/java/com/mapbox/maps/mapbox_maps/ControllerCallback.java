/*
 * Acts as any of 29 callbacks: w, fixed at construction, picks a case that casts the single
 * argument and forwards it to one static controller method. Cases 0 to 15 expect a kotlin.Result
 * and call gesture, interaction, logging, performance-statistics or annotation controllers. Cases
 * 16 to 27 expect offline and tile-store values such as Value, List, StylePack, TileRegion,
 * Boolean or TileRegionEstimateResult.
 */
package com.mapbox.maps.mapbox_maps;

import kotlin.jvm.functions.Function1;

import kotlin.Result;
import kotlin.Unit;

import com.mapbox.bindgen.Value;
import com.mapbox.common.TileRegion;
import com.mapbox.common.TileRegionEstimateResult;
import com.mapbox.maps.StylePack;
import com.mapbox.maps.mapbox_maps.annotation.AnnotationController;
import com.mapbox.maps.mapbox_maps.offline.OfflineController;
import com.mapbox.maps.mapbox_maps.offline.TileStoreController;

import java.util.List;

/**
 * A single Function1 whose case is fixed by w at construction. Each case casts the argument to the
 * type its target expects, so a wrong argument type throws ClassCastException.
 */
public final class ControllerCallback implements Function1 {
    /**
     * Final, so an instance takes the same branch on every call.
     */
    public final int w;

    public ControllerCallback(int i) {
        this.w = i;
    }

    @Override
    public final Object invoke(Object obj) {
        // Set by every case that breaks, so it is always assigned at the final return.
        Object v;
        // For cases 0 to 27, the result of the chosen call is returned as is.
        switch (this.w) {
            // Cases 0 to 15 all cast to Result; a null argument passes the cast and reaches the
            // target.
            case 0:
                v = GestureController.b((Result) obj);
                break;
            case 1:
                v = GestureController.a((Result) obj);
                break;
            case 2:
                v = GestureController.f((Result) obj);
                break;
            case 3:
                v = GestureController.e((Result) obj);
                break;
            case 4:
                v = InteractionsController.g((Result) obj);
                break;
            case 5:
                v = InteractionsController.f((Result) obj);
                break;
            case 6:
                v = InteractionsController.e((Result) obj);
                break;
            case 7:
                v = InteractionsController.j((Result) obj);
                break;
            case 8:
                v = InteractionsController.k((Result) obj);
                break;
            case 9:
                v = InteractionsController.i((Result) obj);
                break;
            case 10:
                v = LoggingController.b((Result) obj);
                break;
            case 11:
                v = PerformanceStatisticsController.b((Result) obj);
                break;
            case 12:
                v = AnnotationController.d((Result) obj);
                break;
            case 13:
                v = AnnotationController.c((Result) obj);
                break;
            case 14:
                v = AnnotationController.a((Result) obj);
                break;
            case 15:
                v = AnnotationController.g((Result) obj);
                break;
            // Argument types differ per case from here on, so a Result passed to a StylePack case
            // throws ClassCastException before any call.
            case 16:
                v = OfflineController.f((Value) obj);
                break;
            case 17:
                v = OfflineController.c((List) obj);
                break;
            case 18:
                v = OfflineController.l((StylePack) obj);
                break;
            case 19:
                v = OfflineController.e((StylePack) obj);
                break;
            case 20:
                v = OfflineController.b((StylePack) obj);
                break;
            case 21:
                v = TileStoreController.n((TileRegion) obj);
                break;
            // The only Boolean case; a List, Value or other type throws here.
            case 22:
                v = TileStoreController.k((Boolean) obj);
                break;
            case 23:
                v = TileStoreController.y((TileRegion) obj);
                break;
            case 24:
                v = TileStoreController.e((TileRegionEstimateResult) obj);
                break;
            case 25:
                v = TileStoreController.v((List) obj);
                break;
            case 26:
                v = TileStoreController.f((TileRegion) obj);
                break;
            case 27:
                v = TileStoreController.d((Value) obj);
                break;
            // Case 28 returns Unit no matter what its target would yield, and it makes no call.
            case 28: {
                // The cast still checks the type: a non-Result argument throws ClassCastException
                // before Unit is returned.
                Result result = (Result) obj;
                return Unit.INSTANCE;
            }
            // Any w outside 0 to 28 returns null after the cast, so the argument must still be a
            // Result.
            default: {
                Result result = (Result) obj;
                return null;
            }
        }
        // Reached only by cases 0 to 27; case 28 and default return earlier.
        return v;
    }
}
