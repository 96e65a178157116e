/*
 * Checks map view helpers on a ComponentActivity whose content is a FrameLayout root. The
 * lifecycle test adds and removes map views while moving the host through its states. The layout
 * test checks that a listener leaves with its view. The rest call annotation, callback,
 * interaction, style and viewport classes directly and read what they stored or sent to Dart.
 * Several checks expect ClassCastException when a handler gets an argument of the wrong type.
 */
package mapview

import android.os.Looper.getMainLooper
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.core.app.ComponentActivity
import androidx.lifecycle.Lifecycle.State.*
import androidx.lifecycle.setViewTreeLifecycleOwner
import app.annotations.CircleAnnotationOptions
import app.annotations.StringPairFactory
import app.view.LayoutListenerHost
import app.view.TreeObserverHost
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.lorrarex.wtrack2.MainActivity
import com.mapbox.android.gestures.MoveDistancesObject
import com.mapbox.bindgen.Expected
import com.mapbox.geojson.Point
import com.mapbox.maps.*
import com.mapbox.maps.interactions.FeaturesetFeature
import com.mapbox.maps.mapbox_maps.*
import com.mapbox.maps.mapbox_maps.pigeons.*
import io.flutter.embedding.engine.dart.DartSide
import io.flutter.plugin.common.MethodChannel
import mapannotations.AnnotationController
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import transition.TransitionSettings
import viewport.ViewportHost

@RunWith(RobolectricTestRunner::class)
class MapPiecesTest {
    /**
     * Each test instance builds its own activity, and setup leaves it resumed, which the lifecycle
     * test relies on.
     */
    private val host = Robolectric.buildActivity(ComponentActivity::class.java).setup()
    private val root = FrameLayout(host.get()).also { host.get().setContentView(it) }

    @Test
    fun mapViewFollowsItsHostWhileAttached() {
        val a = host.get()
        // An observer for a view that is already in the tree cannot be created while the decor
        // view has no lifecycle owner.
        assertThrows(IllegalStateException::class.java) { MapViewLifecycleObserver(MapView(a).also(root::addView)) }
        a.window.decorView.setViewTreeLifecycleOwner(a)
        // With the owner set, an observer for a view that is already attached follows the resumed
        // host at once.
        val early = MapViewLifecycleObserver(MapView(a).also(root::addView))
        assertEquals(RESUMED, early.lifecycle.currentState)
        val map = MapView(a)
        val o = MapViewLifecycleObserver(map)
        // A view not yet attached keeps the observer at INITIALIZED until it is added; it then
        // takes the host as owner.
        assertEquals(INITIALIZED, o.lifecycle.currentState)
        root.addView(map)
        assertSame(a, o.lifecycleOwner)
        host.pause(); assertEquals(STARTED, o.lifecycle.currentState)
        host.stop(); assertEquals(CREATED, o.lifecycle.currentState)
        host.start().resume(); assertEquals(RESUMED, o.lifecycle.currentState)
        root.removeView(map); root.removeView(early.viewRef.get())
        // While detached, the observer drops to CREATED and ignores the host; once re-added, it
        // catches up to RESUMED.
        host.pause().resume(); assertEquals(CREATED, o.lifecycle.currentState)
        root.addView(map); assertEquals(RESUMED, o.lifecycle.currentState)
        // Destroying the host destroys both observers, including the early one whose view was
        // removed.
        host.pause().stop().destroy()
        assertEquals(DESTROYED, o.lifecycle.currentState)
        assertEquals(DESTROYED, early.lifecycle.currentState)
    }

    @Test
    fun layoutListenerLeavesWithTheView() {
        // Kinds 0 and 1 put the two host classes through the same steps.
        for (kind in 0..1) {
            val v = View(host.get())
            var calls = 0
            val l = ViewTreeObserver.OnGlobalLayoutListener { calls++ }
            val floating = v.viewTreeObserver
            if (kind == 0) TreeObserverHost(v, l) else LayoutListenerHost(v, l)
            root.addView(v)
            // Attaching kills the view's floating tree observer, yet the listener still fires
            // after a layout pass.
            assertFalse(floating.isAlive)
            v.requestLayout(); shadowOf(getMainLooper()).idle()
            assertTrue(calls > 0)
            root.removeView(v)
            calls = 0
            // Once the view is removed, a layout of the root must not reach the listener.
            root.requestLayout(); shadowOf(getMainLooper()).idle()
            assertEquals(0, calls)
            // A second attach and detach must go through without error.
            root.addView(v); root.removeView(v)
        }
    }

    @Test
    fun circleAnnotationReportsPropertiesAndDragsWithinMercator() {
        val owner = AnnotationController()
        val json = JsonObject().apply { addProperty("circle-radius", 8); add("circle-color", JsonNull.INSTANCE) }
        // Building the options writes the annotation id into the json under "CircleAnnotation".
        val c = CircleAnnotationOptions("c1", owner, json, Point.fromLngLat(0.0, 0.0))
        assertEquals("c1", json["CircleAnnotation"].asString)
        c.notifyUnsupportedProperties()
        // Both properties are reported, including "circle-color", whose value is JSON null.
        assertEquals(listOf("circle-color", "circle-radius"), owner.dataDrivenProperties.toList())
        val map = MapboxMap(512.0, 512.0, Point.fromLngLat(0.0, 0.0), 0.0)
        fun at(x: Float, y: Float) = c.toGeometry(map, MoveDistancesObject(0f, 0f).apply { addNewPosition(x, y) }) as Point?
        assertEquals(0.0, at(256f, 256f)!!.latitude(), 1e-9)
        assertEquals(90.0, at(384f, 256f)!!.longitude(), 1e-9)
        assertNull(at(256f, -1f))
        assertNull(at(256f, 513f))
    }

    @Test
    fun pairFactoryAndReplyCallbacks() {
        @Suppress("UNCHECKED_CAST")
        assertThrows(ClassCastException::class.java) { (StringPairFactory.FACTORY as (Any?, Any?) -> Any?)(1, "b") }
        // With 29 a success result returns null; with 0 a plain string throws ClassCastException.
        assertNull(ControllerCallback(29)(Result.success(Unit)))
        assertThrows(ClassCastException::class.java) { ControllerCallback(0)("x") }
    }

    @Test
    fun interactionsAndMapEventsReachDart() {
        val engine = Robolectric.buildActivity(MainActivity::class.java).setup().get().flutterEngine!!
        val dart = DartSide(engine)
        val told = dart.handleMessages("_InteractionsListener.onInteraction") { listOf<Any>() }
        val l = _InteractionsListener(engine.dartExecutor)
        val ctx = InteractionContext()
        // The map handler sends the interaction name, a null feature and the context to Dart, and
        // returns the true it was given.
        assertEquals(true, MapInteractionHandler(l, InteractionsController(), "tap", true, 0)(ctx))
        assertEquals(listOf("tap", null, ctx), told[0])
        // The feature handler with the same arguments throws ClassCastException for this feature.
        assertThrows(ClassCastException::class.java) { FeatureInteractionHandler(l, InteractionsController(), "tap", true, 0)(ctx, FeaturesetFeature("f")) }
        val calls = dart.handle("map-events", null)
        val event = CameraChanged()
        // The forwarder calls a Dart method named after the event type, with the event itself as
        // the argument.
        MapEventForwarder(MapboxEventHandler(MethodChannel(engine.dartExecutor, "map-events")), _MapEvent.CAMERA_CHANGED).run(event)
        assertEquals("CAMERA_CHANGED", calls[0].method)
        assertSame(event, calls[0].arguments)
    }

    @Test
    fun repliesStyleLoadsAndViewportTransitions() {
        var r: Result<Unit>? = null
        val cb: (Result<Unit>) -> Unit = { r = it }
        // An error reply reaches the callback as a failure whose message starts with the id:
        // "feat-1: no source".
        ReplyHandler(cb, "feat-1", 0).run(Expected<String, Any>("no source", null)); assertEquals("feat-1: no source", r!!.exceptionOrNull()!!.message)
        StyleLoadedHandler(1, cb).onStyleLoaded(Style()); assertTrue(r!!.isSuccess)
        val vp = ViewportHost()
        val cam = CameraOptions()
        // The fly options' 300 comes back as a 300 ms duration together with the same camera.
        // Easing options given to this runner throw ClassCastException.
        ViewportTransitionRunner(_FlyViewportTransitionOptions(300), vp, 0)(cam, TransitionSettings())
        assertSame(cam, vp.camera); assertEquals(300L, vp.lastDurationMs)
        assertThrows(ClassCastException::class.java) { ViewportTransitionRunner(_EasingViewportTransitionOptions(0), vp, 0)(cam, TransitionSettings()) }
    }
}
