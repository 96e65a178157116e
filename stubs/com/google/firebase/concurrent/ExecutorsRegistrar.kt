// Stand-in for firebase-common's ExecutorsRegistrar: its lazily built background, lite and blocking
// pools.
package com.google.firebase.concurrent

import com.google.firebase.components.Lazy
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

class ExecutorsRegistrar {
    companion object {
        private fun pool(name: String, threads: Int) = Lazy<ScheduledExecutorService> {
            Executors.newScheduledThreadPool(threads) { r -> Thread(r, name).apply { isDaemon = true } }
        }

        @JvmField
        val a = pool("Firebase Background", 4)
        @JvmField
        val b = pool("Firebase Lite", Runtime.getRuntime().availableProcessors())
        /**
         * This is a fixed pool of eight threads, whereas firebase-common builds its blocking pool
         * as a cached pool with no fixed size.
         */
        @JvmField
        val c = pool("Firebase Blocking", 8)
    }
}
