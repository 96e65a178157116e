/*
 * Keeps one wrapper around the private "jia_service_tools" SharedPreferences file. It hands out
 * the raw preferences for direct edits and stores the initialization arguments as a single JSON
 * string under INIT_ARGS.
 */
package app.servicetools

import android.content.Context
import android.content.SharedPreferences

import androidx.core.content.edit

import org.json.JSONObject

/**
 * SharedPreferences 접근 유틸리티
 */
class ServicePrefs private constructor(context: Context) {
    private val prefs: SharedPreferences =
        context.getSharedPreferences("jia_service_tools", Context.MODE_PRIVATE)

    fun getPrefs(): SharedPreferences = prefs

    fun saveInitArgs(args: InitArgs) {
        prefs.edit {
            putString(
                "INIT_ARGS",
                JSONObject().apply {
                    put("notificationChannelId", args.notificationChannelId)
                    put("notificationChannelName", args.notificationChannelName)
                    // JSONObject.put with a null value removes the key, so a null description is
                    // absent from the stored JSON.
                    put("notificationChannelDescription", args.notificationChannelDescription)
                    put("notificationTitle", args.notificationTitle)
                    put("notificationContent", args.notificationContent)
                    put("notificationIcon", args.notificationIcon)
                }.toString(),
            )
        }
    }

    companion object {
        private var instance: ServicePrefs? = null

        /**
         * The context of the first caller builds the instance, and contexts passed on later calls
         * are ignored.
         */
        fun getInstance(context: Context): ServicePrefs =
            instance ?: ServicePrefs(context).also { instance = it }
    }
}
