package app.bridge

import android.content.Context

/** Key cipher of the secure store (RSA); OaepKeyCipher is its OAEP form. */
open class KeyCipher(@JvmField val context: Context)
