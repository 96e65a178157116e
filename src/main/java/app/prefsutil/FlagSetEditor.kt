@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.prefsutil

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

/** [transform] 결과를 [MutablePreferences]로 받아 더 이상 수정할 수 없도록 고정한 뒤 반환한다. */
fun freezingTransform(
    transform: suspend (Preferences) -> Preferences,
): suspend (Preferences) -> Preferences = { preferences ->
    val transformed = transform(preferences)
    (transformed as MutablePreferences).freeze()
    transformed
}
