package app.prefsutil

import androidx.datastore.preferences.core.Preferences

/** 환경설정 항목 하나를 "  이름 = 값" 형태로 표현한다. 바이트 배열은 원소를 나열한다. */
val entryFormatter: (Map.Entry<Preferences.Key<*>, Any>) -> String = { entry ->
    val value = when (val raw = entry.value) {
        is ByteArray -> raw.joinToString(", ", "[", "]")
        else -> "${entry.value}"
    }
    "  ${entry.key.name} = $value"
}
