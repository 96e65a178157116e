/*
 * Foreground service that keeps a Flutter engine running in the background. Every start rereads
 * the notification settings stored as JSON under "INIT_ARGS". Only the first start of an instance
 * then creates the engine in EngineHolder if none exists, runs the Dart callback whose handle is
 * stored under "START_CALLBACK", attaches the engine to the service, posts the ongoing
 * notification and registers a shutdown receiver. onDestroy detaches and destroys the shared
 * engine, clears EngineHolder and unregisters the receiver, and START_STICKY lets the system
 * restart the service after it is killed.
 */
package kr.fenlevel.jia_service_tools

import io.flutter.FlutterInjector
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.dart.DartExecutor

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.IBinder

import io.flutter.view.FlutterCallbackInformation

import org.json.JSONObject

import service.EngineHolder
import app.servicetools.InitArgs
import app.servicetools.ShutdownReceiver
import app.servicetools.ServicePrefs

class JiaServiceToolsService : Service() {

    lateinit var initArgs: InitArgs
    /**
     * Guards the one-time setup, so repeated start commands on the same instance only refresh
     * initArgs.
     */
    var engineStarted = false

    val shutdownReceiver = ShutdownReceiver()

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val prefs = ServicePrefs.getInstance(this)
        val initJson = prefs.getPrefs().getString("INIT_ARGS", null)
        val args = initJson?.let {
            val o = JSONObject(it)
            // getString throws JSONException when a required key is missing, while optString lets
            // the description be absent.
            InitArgs(
                notificationChannelId = o.getString("notificationChannelId"),
                notificationChannelName = o.getString("notificationChannelName"),
                notificationChannelDescription = o.optString("notificationChannelDescription"),
                notificationTitle = o.getString("notificationTitle"),
                notificationContent = o.getString("notificationContent"),
                notificationIcon = o.getString("notificationIcon"),
            )
        }
            ?: throw IllegalStateException("initArgs is required")
        initArgs = args

        if (!engineStarted) {
            engineStarted = true
            // An engine already held in EngineHolder is reused rather than run a second time.
            if (EngineHolder.engine == null) {
                // The third argument lets the engine register the app's plugins automatically.
                EngineHolder.engine = FlutterEngine(this, null, true)
                val dispatcherHandle = ServicePrefs.getInstance(this).getPrefs().getLong("START_CALLBACK", 0L)
                val callbackInfo = FlutterCallbackInformation.lookupCallbackInformation(dispatcherHandle)
                val appBundlePath = FlutterInjector.instance().flutterLoader().findAppBundlePath()
                val dartCallback = DartExecutor.DartCallback(assets, appBundlePath, callbackInfo)
                EngineHolder.engine!!.dartExecutor.executeDartCallback(dartCallback)
            }


            // Attaching as a foreground service lets the engine's plugins reach this service.
            EngineHolder.engine?.serviceControlSurface?.attachToService(this, null, true)

            // Notification channels exist only from Android 8.0, and on those versions the
            // notification below needs the channel to be created first.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel(
                    args.notificationChannelId,
                    args.notificationChannelName,
                    NotificationManager.IMPORTANCE_DEFAULT
                ).apply {
                    description = args.notificationChannelDescription
                }
                val notificationManager = NotificationManagerCompat.from(this)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    notificationManager.createNotificationChannel(channel)
                }
            }

            val notification = NotificationCompat.Builder(this, args.notificationChannelId)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentTitle(args.notificationTitle)
                .setContentText(args.notificationContent)
                .setSmallIcon(resources.getIdentifier(args.notificationIcon, "drawable", packageName))
                .setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE)
                .build()

            // This must follow soon after a startForegroundService launch, such as the one from
            // BootReceiver, and it uses the fixed notification id 1.
            startForeground(1, notification)

            // The receiver is exported so that system shutdown broadcasts can reach it; the
            // engineStarted guard registers it once, matching the single unregister in onDestroy.
            ContextCompat.registerReceiver(
                this,
                shutdownReceiver,
                IntentFilter().apply {
                    addAction(Intent.ACTION_SHUTDOWN)
                    addAction("android.intent.action.QUICKBOOT_POWEROFF")
                },
                ContextCompat.RECEIVER_EXPORTED
            )
        }
        return START_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        // The service is detached before the engine is destroyed, while the engine is still alive.
        EngineHolder.engine?.serviceControlSurface?.detachFromService()
        EngineHolder.engine?.destroy()
        // Clearing the holder makes the next service start create and run a fresh engine.
        EngineHolder.engine = null
        unregisterReceiver(shutdownReceiver)
    }
}
