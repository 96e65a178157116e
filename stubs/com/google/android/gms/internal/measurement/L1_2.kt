// Stand-in for CameraX's Logger: B is its warning log.
package com.google.android.gms.internal.measurement

import android.util.Log

object L1_2 {
    @JvmStatic
    fun B(tag: String, msg: String, t: Throwable) {
        Log.w(tag, msg, t)
    }
}
