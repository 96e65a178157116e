// Stand-in for the Mapbox Maps SDK's map event payloads and their callbacks (payloads carry no data
// here).
package com.mapbox.maps

class MapLoaded
fun interface MapLoadedCallback { fun run(event: MapLoaded) }
class SourceAdded
fun interface SourceAddedCallback { fun run(event: SourceAdded) }
class SourceRemoved
fun interface SourceRemovedCallback { fun run(event: SourceRemoved) }
class SourceDataLoaded
fun interface SourceDataLoadedCallback { fun run(event: SourceDataLoaded) }
class StyleImageMissing
fun interface StyleImageMissingCallback { fun run(event: StyleImageMissing) }
class StyleImageRemoveUnused
fun interface StyleImageRemoveUnusedCallback { fun run(event: StyleImageRemoveUnused) }
class RenderFrameStarted
fun interface RenderFrameStartedCallback { fun run(event: RenderFrameStarted) }
class RenderFrameFinished
fun interface RenderFrameFinishedCallback { fun run(event: RenderFrameFinished) }
class ResourceRequest
fun interface ResourceRequestCallback { fun run(event: ResourceRequest) }
class StyleLoaded
fun interface StyleLoadedCallback { fun run(event: StyleLoaded) }
class StyleDataLoaded
fun interface StyleDataLoadedCallback { fun run(event: StyleDataLoaded) }
class CameraChanged
fun interface CameraChangedCallback { fun run(event: CameraChanged) }
class MapIdle
fun interface MapIdleCallback { fun run(event: MapIdle) }
