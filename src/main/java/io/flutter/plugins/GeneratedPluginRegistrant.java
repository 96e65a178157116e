/*
 * Adds six plugin instances to a Flutter engine's plugin registry in a fixed order. Each one sits
 * in its own try block, so a plugin whose constructor or attach step throws does not stop the ones
 * after it. Failures are logged with the plugin's name and class and then swallowed, so the caller
 * never sees an exception and a missing plugin shows only in the log. Every call creates new
 * plugin objects, so each engine it is called on gets its own instances.
 */
package io.flutter.plugins;

import android.util.Log;
import io.flutter.embedding.engine.FlutterEngine;

/**
 * Generated file. Registers every plugin of the program on an engine.
 */
public final class GeneratedPluginRegistrant {
    private static final String TAG = "GeneratedPluginRegistrant";

    /**
     * The blocks run in the order shown, which is the order the plugins attach to the engine.
     */
    public static void registerWith(FlutterEngine flutterEngine) {
        try {
            // add attaches the plugin to the engine at once, so an exception thrown while the
            // plugin attaches is also caught by this block.
            flutterEngine.getPlugins().add(new app.camera.ControllerHolder());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin jia_camera_tools, app.camera.ControllerHolder", e);
        }
        try {
            flutterEngine.getPlugins().add(new app.servicetools.JiaServiceToolsPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin jia_service_tools, app.servicetools.JiaServiceToolsPlugin", e);
        }
        try {
            flutterEngine.getPlugins().add(new app.ble.JiaBluetoothToolsPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin jia_bluetooth_tools, app.ble.JiaBluetoothToolsPlugin", e);
        }
        try {
            flutterEngine.getPlugins().add(new app.location.JiaLocationToolsPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin jia_location_tools, app.location.JiaLocationToolsPlugin", e);
        }
        try {
            flutterEngine.getPlugins().add(new app.geofence.GeofencePlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin jia_geofence_tools, app.geofence.GeofencePlugin", e);
        }
        try {
            // Added last, so every other plugin is already attached to the engine when the overlay
            // plugin attaches.
            flutterEngine.getPlugins().add(new kr.fenlevel.jia_overlay_tools.JiaOverlayToolsPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin jia_overlay_tools, kr.fenlevel.jia_overlay_tools.JiaOverlayToolsPlugin", e);
        }
    }
}
