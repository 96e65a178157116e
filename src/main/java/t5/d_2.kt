package t5

import android.content.Context

/** Storage cipher in GCM mode. */
class d_2(context: Context, keyCipher: I2.c_2) : r7.f_2(context, keyCipher)
