package app.bridge

import android.content.Context

/** Storage cipher in GCM mode. */
class GcmStorageCipher(context: Context, keyCipher: KeyCipher) : StorageCipher(context, keyCipher)
