package app.bridge

import android.content.Context

/** Key cipher with OAEP padding. */
class OaepKeyCipher(context: Context) : KeyCipher(context)
