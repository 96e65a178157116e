// Stand-in for the Flutter engine's FlutterLoader.
package io.flutter.embedding.engine.loader;

public class FlutterLoader {
    /** Where the app's Dart bundle lies, as the Flutter tool packages it. */
    public String findAppBundlePath() {
        return "flutter_assets";
    }
}
