/*
 * Lets one handler and one event value be attached to many different map event streams through a
 * single object. The constructor stores both references in final fields, and every callback
 * forwards them unchanged together with the payload it receives, so each callback sees the same
 * pair for the object's whole life. Each callback is a direct synchronous call that returns
 * nothing, and no state changes after construction. The only order required is that the object is
 * built before it is registered.
 */
package com.mapbox.maps.mapbox_maps;

import com.mapbox.maps.CameraChanged;
import com.mapbox.maps.CameraChangedCallback;
import com.mapbox.maps.MapIdle;
import com.mapbox.maps.MapIdleCallback;
import com.mapbox.maps.MapLoaded;
import com.mapbox.maps.MapLoadedCallback;
import com.mapbox.maps.RenderFrameFinished;
import com.mapbox.maps.RenderFrameFinishedCallback;
import com.mapbox.maps.RenderFrameStarted;
import com.mapbox.maps.RenderFrameStartedCallback;
import com.mapbox.maps.ResourceRequest;
import com.mapbox.maps.ResourceRequestCallback;
import com.mapbox.maps.SourceAdded;
import com.mapbox.maps.SourceAddedCallback;
import com.mapbox.maps.SourceDataLoaded;
import com.mapbox.maps.SourceDataLoadedCallback;
import com.mapbox.maps.SourceRemoved;
import com.mapbox.maps.SourceRemovedCallback;
import com.mapbox.maps.StyleDataLoaded;
import com.mapbox.maps.StyleDataLoadedCallback;
import com.mapbox.maps.StyleImageMissing;
import com.mapbox.maps.StyleImageMissingCallback;
import com.mapbox.maps.StyleImageRemoveUnused;
import com.mapbox.maps.StyleImageRemoveUnusedCallback;
import com.mapbox.maps.StyleLoaded;
import com.mapbox.maps.StyleLoadedCallback;
import com.mapbox.maps.mapbox_maps.pigeons._MapEvent;

/**
 * One object registered for thirteen map event kinds. The run overload is picked by the argument's
 * type, and each forwards the handler, the stored event and the payload to its own static method.
 */
public final class MapEventForwarder implements MapLoadedCallback, SourceAddedCallback, SourceRemovedCallback, SourceDataLoadedCallback, StyleImageMissingCallback, StyleImageRemoveUnusedCallback, RenderFrameStartedCallback, RenderFrameFinishedCallback, ResourceRequestCallback, StyleLoadedCallback, StyleDataLoadedCallback, CameraChangedCallback, MapIdleCallback {
    /**
     * The event given to the constructor. It is passed as is to every forward and never replaced.
     */
    public final _MapEvent x;
    /**
     * The handler given to the constructor. All thirteen callbacks share it, and no callback reads
     * any other state of this object.
     */
    public final MapboxEventHandler w;

    /**
     * The parameters come in the reverse of the field order. The two types differ, so swapping the
     * arguments at a call site fails to compile instead of mixing them up silently.
     */
    public MapEventForwarder(MapboxEventHandler mapboxEventHandler, _MapEvent event) {
        this.w = mapboxEventHandler;
        this.x = event;
    }

    /**
     * The overrides differ only in parameter type. The map calls whichever run matches the
     * callback interface the object was registered under, not anything stored in this object.
     */
    @Override // com.mapbox.maps.CameraChangedCallback
    public final void run(CameraChanged cameraChanged) {
        // The handler comes first and the event second in every forward below as well.
        MapboxEventHandler.h(this.w, this.x, cameraChanged);
    }

    @Override // com.mapbox.maps.MapIdleCallback
    public final void run(MapIdle mapIdle) {
        MapboxEventHandler.f(this.w, this.x, mapIdle);
    }

    @Override // com.mapbox.maps.MapLoadedCallback
    public final void run(MapLoaded mapLoaded) {
        MapboxEventHandler.j(this.w, this.x, mapLoaded);
    }

    @Override // com.mapbox.maps.RenderFrameFinishedCallback
    public final void run(RenderFrameFinished renderFrameFinished) {
        MapboxEventHandler.l(this.w, this.x, renderFrameFinished);
    }

    @Override // com.mapbox.maps.RenderFrameStartedCallback
    public final void run(RenderFrameStarted renderFrameStarted) {
        MapboxEventHandler.c(this.w, this.x, renderFrameStarted);
    }

    @Override // com.mapbox.maps.ResourceRequestCallback
    public final void run(ResourceRequest resourceRequest) {
        // Resource requests reach b and frame events reach c and l. The static method letters
        // follow no order of the event kinds, so match each pair by reading its call, not by
        // position.
        MapboxEventHandler.b(this.w, this.x, resourceRequest);
    }

    @Override // com.mapbox.maps.SourceAddedCallback
    public final void run(SourceAdded sourceAdded) {
        MapboxEventHandler.d(this.w, this.x, sourceAdded);
    }

    @Override // com.mapbox.maps.SourceDataLoadedCallback
    public final void run(SourceDataLoaded sourceDataLoaded) {
        MapboxEventHandler.i(this.w, this.x, sourceDataLoaded);
    }

    @Override // com.mapbox.maps.SourceRemovedCallback
    public final void run(SourceRemoved sourceRemoved) {
        MapboxEventHandler.g(this.w, this.x, sourceRemoved);
    }

    @Override // com.mapbox.maps.StyleDataLoadedCallback
    public final void run(StyleDataLoaded styleDataLoaded) {
        MapboxEventHandler.n(this.w, this.x, styleDataLoaded);
    }

    @Override // com.mapbox.maps.StyleImageMissingCallback
    public final void run(StyleImageMissing styleImageMissing) {
        MapboxEventHandler.m(this.w, this.x, styleImageMissing);
    }

    @Override // com.mapbox.maps.StyleImageRemoveUnusedCallback
    public final void run(StyleImageRemoveUnused styleImageRemoveUnused) {
        // Removal of unused style images goes to a, the first letter, even though it is among the
        // last overrides. Keep this pairing when adding or reordering overrides.
        MapboxEventHandler.a(this.w, this.x, styleImageRemoveUnused);
    }

    @Override // com.mapbox.maps.StyleLoadedCallback
    public final void run(StyleLoaded styleLoaded) {
        MapboxEventHandler.k(this.w, this.x, styleLoaded);
    }
}
