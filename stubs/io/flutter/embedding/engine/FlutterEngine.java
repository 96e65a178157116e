// Stand-in for the Flutter engine's FlutterEngine: a DartExecutor for its channels and a registry
// of plugins; plugins register through GeneratedPluginRegistrant, found by reflection, as the real
// one does.
package io.flutter.embedding.engine;

import android.content.Context;
import android.util.Log;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.plugins.service.ServiceControlSurface;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final PluginRegistry plugins;
    private final ServiceControlSurface serviceControlSurface = new ServiceControlSurface();
    private boolean destroyed;

    /**
     * dartVmArgs is ignored and no native engine is loaded, unlike Flutter's engine, which
     * attaches FlutterJNI here.
     */
    public FlutterEngine(Context context, String[] dartVmArgs, boolean automaticallyRegisterPlugins) {
        plugins = new PluginRegistry(new FlutterPlugin.FlutterPluginBinding(
                context.getApplicationContext(), dartExecutor.getBinaryMessenger()));
        if (automaticallyRegisterPlugins) registerGeneratedPlugins(this);
    }

    /**
     * Calls io.flutter.plugins.GeneratedPluginRegistrant.registerWith(engine), as the real engine
     * does.
     */
    public static void registerGeneratedPlugins(FlutterEngine engine) {
        try {
            Class.forName("io.flutter.plugins.GeneratedPluginRegistrant")
                    .getDeclaredMethod("registerWith", FlutterEngine.class)
                    .invoke(null, engine);
        } catch (Exception e) {
            Log.e("FlutterEngine", "Plugins were not registered on " + engine
                    + ": GeneratedPluginRegistrant.registerWith is missing or failed.", e);
        }
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PluginRegistry getPlugins() {
        return plugins;
    }

    public ServiceControlSurface getServiceControlSurface() {
        return serviceControlSurface;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /**
     * Only detaches plugins and stops the executor; Flutter's destroy also releases the native
     * engine and renderer.
     */
    public void destroy() {
        if (destroyed) return;
        destroyed = true;
        plugins.removeAll();
        dartExecutor.destroy();
    }
}
