// Stands in for the library sink that a merged lambda forwards a value to.
package relay

class Relay(val target: Relay? = null) {
    var value: Any? = null

    fun deliver(v: Any?) {
        value = v
    }
}
