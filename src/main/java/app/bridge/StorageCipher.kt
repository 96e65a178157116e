package app.bridge

import android.content.Context

/** Storage cipher of the secure store, keyed through a key cipher; GcmStorageCipher is its GCM form. */
open class StorageCipher(@JvmField val context: Context, @JvmField val keyCipher: KeyCipher)
