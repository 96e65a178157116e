/*
 * Serves the jia_camera_tools method channel, launching a TakePictureCoroutine on the main thread
 * for each takePicture call and giving it this holder. The activity comes from the activity
 * binding. controllerProvider builds the CameraController on first use and caches it until the
 * activity detaches, so a reattached activity gets a fresh controller bound to itself.
 */
package app.camera

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The camera plugin: takes pictures with the attached activity as the camera's LifecycleOwner.
 */
class ControllerHolder : FlutterPlugin, ActivityAware, MethodCallHandler {
    private lateinit var channel: MethodChannel
    /**
     * Dispatchers.Main: each launched takePicture starts on the main thread.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    private var activity: Activity? = null
    private var controller: CameraController? = null

    /**
     * Throws NullPointerException with no attached activity, and ClassCastException if the
     * activity is not a LifecycleOwner.
     */
    val controllerProvider: () -> CameraController = {
        controller ?: CameraController(activity!!, activity as LifecycleOwner).also { controller = it }
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(binding.binaryMessenger, "jia_camera_tools").apply {
            setMethodCallHandler(this@ControllerHolder)
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activity = binding.activity
    }

    /**
     * Dropping the controller with the activity keeps a later call from reusing one built on the
     * old activity.
     */
    override fun onDetachedFromActivity() {
        activity = null
        controller = null
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        when (call.method) {
            "takePicture" -> scope.launch { TakePictureCoroutine(call, this@ControllerHolder, result).execute() }
            else -> result.notImplemented()
        }
    }
}
