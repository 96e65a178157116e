// Stand-in for the Flutter engine's FlutterCallbackInformation: handles come from
// DartSide.getCallbackHandle.
package io.flutter.view;

import io.flutter.embedding.engine.dart.DartSide;

public final class FlutterCallbackInformation {
    public final String callbackName;
    public final String callbackClassName;
    public final String callbackLibraryPath;

    public FlutterCallbackInformation(String callbackName, String callbackClassName, String callbackLibraryPath) {
        this.callbackName = callbackName;
        this.callbackClassName = callbackClassName;
        this.callbackLibraryPath = callbackLibraryPath;
    }

    /** The callback for a handle, or null for a handle that Dart never handed out. */
    public static FlutterCallbackInformation lookupCallbackInformation(long handle) {
        return DartSide.lookup(handle);
    }
}
