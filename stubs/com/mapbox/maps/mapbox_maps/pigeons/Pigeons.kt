// Stand-in for the Mapbox Maps Flutter plugin's pigeon messages: reply decoding, the interactions
// listener that tells Dart, map events and viewport transition options.
package com.mapbox.maps.mapbox_maps.pigeons

import com.mapbox.maps.InteractionContext
import com.mapbox.maps.interactions.FeaturesetFeature
import com.mapbox.maps.mapbox_maps.ReplyHandler
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger

typealias ReplyCallback = (Result<Unit>) -> Unit

class FlutterError(val code: String, override val message: String?, val details: Any?) : Throwable(message)

internal fun deliverReply(cb: ReplyCallback, channelName: String, reply: Any?) = cb(
    when {
        reply is List<*> && reply.size > 1 -> Result.failure(FlutterError(reply[0] as String, reply[1] as String?, reply[2]))
        reply is List<*> -> Result.success(Unit)
        else -> Result.failure(FlutterError("channel-error", "Unable to establish connection on channel: '$channelName'.", ""))
    }
)

object GestureListener {
    @JvmStatic fun b(cb: ReplyCallback, channelName: String, reply: Any?) = deliverReply(cb, channelName, reply)
    @JvmStatic fun c(cb: ReplyCallback, channelName: String, reply: Any?) = deliverReply(cb, channelName, reply)
    @JvmStatic fun d(cb: ReplyCallback, channelName: String, reply: Any?) = deliverReply(cb, channelName, reply)
    @JvmStatic fun e(cb: ReplyCallback, channelName: String, reply: Any?) = deliverReply(cb, channelName, reply)
}

object LogWriterBackend {
    @JvmStatic fun b(cb: ReplyCallback, channelName: String, reply: Any?) = deliverReply(cb, channelName, reply)
}

object OnCircleAnnotationClickListener {
    @JvmStatic fun a(cb: ReplyCallback, channelName: String, reply: Any?) = deliverReply(cb, channelName, reply)
}

object OnPointAnnotationClickListener {
    @JvmStatic fun b(cb: ReplyCallback, channelName: String, reply: Any?) = deliverReply(cb, channelName, reply)
}

object OnPolygonAnnotationClickListener {
    @JvmStatic fun b(cb: ReplyCallback, channelName: String, reply: Any?) = deliverReply(cb, channelName, reply)
}

object OnPolylineAnnotationClickListener {
    @JvmStatic fun a(cb: ReplyCallback, channelName: String, reply: Any?) = deliverReply(cb, channelName, reply)
}

object OnSnapshotStyleListener {
    @JvmStatic fun b(cb: ReplyCallback, channelName: String, reply: Any?) = deliverReply(cb, channelName, reply)
    @JvmStatic fun c(cb: ReplyCallback, channelName: String, reply: Any?) = deliverReply(cb, channelName, reply)
    @JvmStatic fun d(cb: ReplyCallback, channelName: String, reply: Any?) = deliverReply(cb, channelName, reply)
    @JvmStatic fun e(cb: ReplyCallback, channelName: String, reply: Any?) = deliverReply(cb, channelName, reply)
}

object PerformanceStatisticsListener {
    @JvmStatic fun b(cb: ReplyCallback, channelName: String, reply: Any?) = deliverReply(cb, channelName, reply)
}

class _InteractionsListener(private val messenger: BinaryMessenger) {
    fun onInteraction(interactionId: String, feature: FeaturesetFeature?, context: InteractionContext, callback: ReplyCallback) {
        // Pigeon-generated code prefixes the channel name with dev.flutter.pigeon and the plugin's
        // package, but this stub sends on the bare name.
        val channelName = "_InteractionsListener.onInteraction"
        BasicMessageChannel<Any?>(messenger, channelName, null, null)
            .send(listOf(interactionId, feature, context), ReplyHandler(callback, channelName, 0))
    }

    companion object {
        @JvmStatic fun a(cb: ReplyCallback, channelName: String, reply: Any?) = deliverReply(cb, channelName, reply)
    }
}

enum class _MapEvent {
    MAP_LOADED, SOURCE_ADDED, SOURCE_REMOVED, SOURCE_DATA_LOADED, STYLE_IMAGE_MISSING, STYLE_IMAGE_REMOVE_UNUSED,
    RENDER_FRAME_STARTED, RENDER_FRAME_FINISHED, RESOURCE_REQUEST, STYLE_LOADED, STYLE_DATA_LOADED, CAMERA_CHANGED, MAP_IDLE
}

class _FlyViewportTransitionOptions(val durationMs: Long?)

class _EasingViewportTransitionOptions(val durationMs: Long)
