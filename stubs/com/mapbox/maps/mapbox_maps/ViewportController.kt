// Stand-in for the Mapbox Maps Flutter plugin's viewport transitions (ViewportControllerKt): move
// the camera.
package com.mapbox.maps.mapbox_maps

import com.mapbox.maps.CameraOptions
import com.mapbox.maps.mapbox_maps.pigeons._EasingViewportTransitionOptions
import com.mapbox.maps.mapbox_maps.pigeons._FlyViewportTransitionOptions
import transition.TransitionSettings
import viewport.ViewportHost

fun b(o: _FlyViewportTransitionOptions, host: ViewportHost, camera: CameraOptions, settings: TransitionSettings): Any =
    host.moveCamera(camera, o.durationMs ?: 0)

fun a(o: _EasingViewportTransitionOptions, host: ViewportHost, camera: CameraOptions, settings: TransitionSettings): Any =
    host.moveCamera(camera, o.durationMs)
