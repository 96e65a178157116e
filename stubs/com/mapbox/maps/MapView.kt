// Stand-in for the Mapbox Maps SDK's MapView: a plain view group, with no renderer.
package com.mapbox.maps

import android.content.Context
import android.widget.FrameLayout

open class MapView(context: Context) : FrameLayout(context)
