// Stand-in for firebase-messaging's sync task: enabled while the network is up; run() is one sync.
package messaging

import android.content.Context
import android.net.ConnectivityManager
import com.google.firebase.messaging.FirebaseMessaging
import java.util.concurrent.atomic.AtomicInteger

class MessagingComponent(val dependencies: FirebaseMessaging) : Runnable {
    @JvmField
    val runs = AtomicInteger()

    fun isEnabled(): Boolean {
        val cm = dependencies.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return cm?.activeNetworkInfo?.isConnected == true
    }

    override fun run() {
        // This stub only counts runs; the library's sync task fetches the token.
        runs.incrementAndGet()
    }
}
