/*
 * Android activity that shows the Flutter UI and keeps every FlutterActivity behavior unchanged.
 */
package com.lorrarex.wtrack2;

import io.flutter.embedding.android.FlutterActivity;

public final class MainActivity extends FlutterActivity {
}
