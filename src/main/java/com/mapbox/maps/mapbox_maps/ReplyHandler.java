/*
 * Wraps a one-argument function and a string so the same object can serve as a Flutter message
 * channel reply or as a feature state callback from the map. For replies, the int fixed at
 * construction picks one of fifteen static methods spread over several listener classes. The
 * feature state path ignores that int and always calls one controller method. The received object
 * is passed on without inspection or casting, so its type rules belong to the method that is
 * called.
 */
package com.mapbox.maps.mapbox_maps;

import kotlin.jvm.functions.Function1;

import io.flutter.plugin.common.BasicMessageChannel;

import com.mapbox.bindgen.Expected;
import com.mapbox.maps.FeatureStateOperationCallback;
import com.mapbox.maps.mapbox_maps.pigeons.GestureListener;
import com.mapbox.maps.mapbox_maps.pigeons.LogWriterBackend;
import com.mapbox.maps.mapbox_maps.pigeons.OnCircleAnnotationClickListener;
import com.mapbox.maps.mapbox_maps.pigeons.OnPointAnnotationClickListener;
import com.mapbox.maps.mapbox_maps.pigeons.OnPolygonAnnotationClickListener;
import com.mapbox.maps.mapbox_maps.pigeons.OnPolylineAnnotationClickListener;
import com.mapbox.maps.mapbox_maps.pigeons.OnSnapshotStyleListener;
import com.mapbox.maps.mapbox_maps.pigeons.PerformanceStatisticsListener;
import com.mapbox.maps.mapbox_maps.pigeons._InteractionsListener;

/**
 * Serves as both a message reply and a feature state callback, sharing the same stored function
 * and string.
 */
public final class ReplyHandler implements FeatureStateOperationCallback, BasicMessageChannel.Reply {
    /**
     * The selector is fixed at construction and only reply reads it. An object used purely as a
     * feature state callback can carry any value here.
     */
    public final int w;
    public final Function1 x;
    public final String y;

    /**
     * The int comes last in the constructor but is stored first. A caller picking a selector must
     * match it against the case table in reply.
     */
    public ReplyHandler(Function1 function1, String str, int i) {
        this.w = i;
        this.x = function1;
        this.y = str;
    }

    @Override
    public final void reply(Object obj) {
        // There is no case 0, so 0 and any w above 14 both reach the default branch.
        switch (this.w) {
            case 1:
                GestureListener.c(this.x, this.y, obj);
                return;
            case 2:
                GestureListener.d(this.x, this.y, obj);
                return;
            case 3:
                GestureListener.b(this.x, this.y, obj);
                return;
            case 4:
                GestureListener.e(this.x, this.y, obj);
                return;
            case 5:
                LogWriterBackend.b(this.x, this.y, obj);
                return;
            case 6:
                OnCircleAnnotationClickListener.a(this.x, this.y, obj);
                return;
            case 7:
                OnPointAnnotationClickListener.b(this.x, this.y, obj);
                return;
            case 8:
                OnPolygonAnnotationClickListener.b(this.x, this.y, obj);
                return;
            case 9:
                OnPolylineAnnotationClickListener.a(this.x, this.y, obj);
                return;
            case 10:
                OnSnapshotStyleListener.b(this.x, this.y, obj);
                return;
            case 11:
                OnSnapshotStyleListener.d(this.x, this.y, obj);
                return;
            case 12:
                OnSnapshotStyleListener.e(this.x, this.y, obj);
                return;
            case 13:
                OnSnapshotStyleListener.c(this.x, this.y, obj);
                return;
            case 14:
                PerformanceStatisticsListener.b(this.x, this.y, obj);
                return;
            // Negative selectors also land here, because only 1 to 14 have their own case.
            default:
                _InteractionsListener.a(this.x, this.y, obj);
                return;
        }
    }

    @Override // com.mapbox.maps.FeatureStateOperationCallback
    public final void run(Expected expected) {
        MapInterfaceController.m(this.x, this.y, expected);
    }
}
