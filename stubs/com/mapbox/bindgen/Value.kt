// Stand-in for Mapbox bindgen's Value and Expected (a value or an error from the SDK).
package com.mapbox.bindgen

class Value(val contents: Any?)

class Expected<E, V>(val error: E?, val value: V?) {
    val isError get() = error != null
}
