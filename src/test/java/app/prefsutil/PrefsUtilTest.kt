/*
 * Checks two preferences helpers on a real file-backed DataStore. freezingTransform returns the
 * very instance its lambda built, persists it, and leaves it rejecting later writes.
 * entryFormatter renders each entry as an indented key = value line, with byte arrays shown as
 * their element list.
 */
package app.prefsutil

import androidx.datastore.preferences.core.*
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class PrefsUtilTest {
    @get:Rule val tmp = TemporaryFolder()
    private val flag = booleanPreferencesKey("flag")

    @Test fun freezingTransformStoresAndFreezes() = runBlocking {
        // Each test gets its own file under the temporary folder, so stored values never carry
        // over between runs.
        val ds = PreferenceDataStoreFactory.create { File(tmp.root, "s.preferences_pb") }
        var mine: Preferences? = null
        val out = ds.updateData(freezingTransform { p -> p.toMutablePreferences().apply { this[flag] = true }.also { mine = it } })
        assertEquals(true, ds.data.first()[flag])
        assertSame(mine, out)
        val e = assertThrows(IllegalStateException::class.java) { (out as MutablePreferences)[flag] = false }
        assertEquals("Do mutate preferences once returned to DataStore.", e.message)
    }

    @Test fun entryFormatterListsEntries() {
        val prefs = mutablePreferencesOf(flag to true, byteArrayPreferencesKey("raw") to byteArrayOf(1, 2, 3))
        assertEquals(listOf("  flag = true", "  raw = [1, 2, 3]"), prefs.asMap().entries.map(entryFormatter))
    }
}
