// Stand-in for the Mapbox Maps SDK's FeaturesetFeature (the feature an interaction hit).
package com.mapbox.maps.interactions

class FeaturesetFeature(val id: String?)
