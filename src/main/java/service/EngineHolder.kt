/*
 * A process-wide singleton holding one nullable FlutterEngine, which any code may set or clear.
 */
package service

import io.flutter.embedding.engine.FlutterEngine

/**
 * 백그라운드 서비스 엔진 보관소
 */
object EngineHolder {
    var engine: FlutterEngine? = null
}
