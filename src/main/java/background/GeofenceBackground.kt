/*
 * Holds the group, engine and channel as public static fields reachable from Java; each is null
 * until something assigns it.
 */
package background

import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineGroup
import io.flutter.plugin.common.MethodChannel

/** The background isolate that receives geofence events, created once and reused. */
object GeofenceBackground {
    @JvmField
    var flutterEngineGroup: FlutterEngineGroup? = null
    @JvmField
    var engine: FlutterEngine? = null
    @JvmField
    var channel: MethodChannel? = null
}
