// Stand-in for the Flutter engine's FlutterInjector.
package io.flutter;

import io.flutter.embedding.engine.loader.FlutterLoader;

public final class FlutterInjector {
    private static final FlutterInjector instance = new FlutterInjector();
    private final FlutterLoader loader = new FlutterLoader();

    /**
     * Unlike Flutter's FlutterInjector, no setInstance can replace this instance.
     */
    public static FlutterInjector instance() {
        return instance;
    }

    public FlutterLoader flutterLoader() {
        return loader;
    }
}
