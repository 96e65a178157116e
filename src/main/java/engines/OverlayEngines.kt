/*
 * Caches Flutter engines by string id, so repeated requests for one id reuse a running engine
 * instead of starting another Dart entrypoint. Every engine is spawned from a single
 * FlutterEngineGroup, created the first time it is needed, so the engines share that group's
 * resources. Nothing here removes an entry or destroys an engine; an engine stays in the map until
 * other code takes it out.
 */
package engines

import android.content.Context

import io.flutter.FlutterInjector
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineGroup
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.view.FlutterCallbackInformation

/** The overlay screen's engines by id, all made from one engine group. */
object OverlayEngines {
    @JvmField
    var group: FlutterEngineGroup? = null
    @JvmField
    val engines = HashMap<String, FlutterEngine>()

    /**
     * Returns the engine kept under id, else starts one that runs the callback of handle with args.
     */
    fun create(context: Context, id: String, handle: Long, args: List<String>?): FlutterEngine {
        // A cached id returns at once and ignores handle and args. A second call under the same id
        // with a different callback therefore still yields the first engine.
        engines[id]?.let { return it }
        // Resolves the handle into the library path and name of a Dart callback. These two values,
        // with the app bundle path, form the new engine's entrypoint.
        val info = FlutterCallbackInformation.lookupCallbackInformation(handle)
        val flutterLoader = FlutterInjector.instance().flutterLoader()
        val dartEntrypoint = DartExecutor.DartEntrypoint(flutterLoader.findAppBundlePath(), info.callbackLibraryPath, info.callbackName)
        val options = FlutterEngineGroup.Options(context)
        options.setDartEntrypoint(dartEntrypoint)
        options.setDartEntrypointArgs(args)
        // The first caller's context creates the group, and later engines reuse that group even
        // when a different context is passed in.
        val engine = (group ?: FlutterEngineGroup(context).also { group = it }).createAndRunEngine(options)
        // The engine is stored only after createAndRunEngine returns, so a failure there leaves no
        // entry for the id.
        engines[id] = engine
        return engine
    }
}
