package blocks

import app.location.LocationProvider
import location.LocationStreamHandler

/**
 * A lazy initializer picked by kind: 8 builds the LocationProvider of a LocationStreamHandler.
 */
class AdapterLazyBlock(private val owner: Any, private val kind: Int) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        8 -> (owner as LocationStreamHandler).let { LocationProvider(it.context, it.coroutineScope) }
        else -> null
    }
}
