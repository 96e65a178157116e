package r7

import android.content.Context

/** Storage cipher of the secure store, keyed through a key cipher; t5.d_2 is its GCM form. */
open class f_2(@JvmField val context: Context, @JvmField val keyCipher: I2.c_2)
