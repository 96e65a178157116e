// Stand-in for firebase-messaging's FirebaseMessaging: its context and its delayed task queue (b).
package com.google.firebase.messaging

import android.content.Context
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class FirebaseMessaging(val context: Context) {
    companion object {
        private val syncExecutor = Executors.newSingleThreadScheduledExecutor { r ->
            Thread(r, "Firebase-Messaging-Sync").apply { isDaemon = true }
        }

        @JvmStatic
        fun b(task: Runnable, delaySeconds: Long) {
            syncExecutor.schedule(task, delaySeconds, TimeUnit.SECONDS)
        }
    }
}
