// Stands in for the firebase_crashlytics plugin's FlutterError: a fatal error reported from Dart.
package io.flutter.plugins.firebase.crashlytics

class FlutterError(message: String?) : Exception(message)
