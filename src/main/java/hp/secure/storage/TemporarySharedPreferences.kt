/*
 * Keeps preferences only in an in-memory map behind the SharedPreferences interface. Editor
 * collects puts, removals and a clear flag. apply or commit hands the editor to applyEdits, which
 * holds this object's lock while it clears, applies each change and then tells every registered
 * listener which keys actually changed. Getters read the map under the same lock and return the
 * default when a key is missing or holds another type.
 */
package hp.secure.storage

import android.content.Context
import android.content.SharedPreferences
import android.os.Build

class TemporarySharedPreferences(context: Context): SharedPreferences {

    /**
     * Held only to read the app's target SDK level, which decides how a clear is reported.
     */
    private val applicationContext: Context = context.applicationContext

    private val preferences = mutableMapOf<String, Any>()

    private val onChangeListeners = mutableSetOf<SharedPreferences.OnSharedPreferenceChangeListener>()

    @Synchronized
    internal fun applyEdits(editor: Editor) {
        val keysModified: MutableSet<String?> = LinkedHashSet()
        // The single null-key report of a clear is used only when both the device and the app's
        // target are API 30 or higher. Otherwise each key present before the clear is reported by
        // name.
        val clearAsNullKey = editor.mClear && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                && applicationContext.applicationInfo.targetSdkVersion >= Build.VERSION_CODES.R
        if (editor.mClear) {
            if (!clearAsNullKey) {
                keysModified.addAll(preferences.keys)
            }
            preferences.clear()
        }
        // Clear runs before the modifications. For example, clear() plus putInt(a, 3) on {a=1,
        // b=2} leaves {a=3}. Below API 30, listeners get a and b; otherwise they get null and then
        // a.
        val mapToModify = mutableMapOf<String, Any>()
        for (entry in editor.modifications) {
            val k = entry.key
            val v = entry.value

            // A null value or the editor itself means removal, which is reported only if the key
            // held a value.
            if (v == null || v == editor) {
                if (preferences.remove(k) != null) {
                    keysModified.add(k)
                }
            } else {
                // Equal values are skipped, so putting the same value again notifies no listener.
                // StringSet compares by content for this check.
                if (preferences[k] != v) {
                    keysModified.add(k)
                    mapToModify[k] = v
                }
            }
        }
        preferences.putAll(mapToModify)

        // Listeners are called from a copy of the set, and they run while this object's lock is
        // still held.
        val listenersCopy = onChangeListeners.toList()
        for (listener in listenersCopy) {
            // In API 30+, a clear() is reported once with a null key instead of once per cleared value.
            if (clearAsNullKey) {
                listener.onSharedPreferenceChanged(this, null);
            }
            for (key in keysModified) {
                listener.onSharedPreferenceChanged(this, key);
            }
        }

    }

    @Synchronized
    override fun getAll(): Map<String, *> {
        // Shallow copy, so later edits do not change the returned map.
        return preferences.toMap()
    }

    @Synchronized
    override fun getString(key: String, defValue: String?): String? {
        return preferences[key] as? String ?: defValue
    }

    @Synchronized
    override fun getStringSet(key: String, defValues: MutableSet<String>?): Set<String>? {
        val stringSet = preferences[key] as? StringSet
        // Returns a copy, so callers cannot change the stored set.
        return stringSet?.toSet() ?: defValues
    }

    @Synchronized
    override fun getInt(key: String, defValue: Int): Int {
        return preferences[key] as? Int ?: defValue
    }

    @Synchronized
    override fun getLong(key: String, defValue: Long): Long {
        // as? gives null for a value of another type, so an Int stored with putInt returns
        // defValue here.
        return preferences[key] as? Long ?: defValue
    }

    @Synchronized
    override fun getFloat(key: String, defValue: Float): Float {
        return preferences[key] as? Float ?: defValue
    }

    @Synchronized
    override fun getBoolean(key: String, defValue: Boolean): Boolean {
        return preferences[key] as? Boolean ?: defValue
    }

    @Synchronized
    override fun contains(key: String): Boolean {
        return preferences.containsKey(key)
    }

    override fun edit(): SharedPreferences.Editor {
        return Editor(this)
    }

    @Synchronized
    override fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        onChangeListeners += listener
    }

    @Synchronized
    override fun unregisterOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        onChangeListeners -= listener
    }

    /**
     * equals and hashCode follow the wrapped contents. getStringSet recognises only values of this
     * type.
     */
    private class StringSet(private val values: MutableSet<String> = mutableSetOf()) : MutableSet<String> by values {
        override fun equals(other: Any?): Boolean = values == other

        override fun hashCode(): Int = values.hashCode()
    }

    class Editor(private val tempPrefs: TemporarySharedPreferences): SharedPreferences.Editor{

        val modifications = mutableMapOf<String, Any?>()

        var mClear = false

        @Synchronized
        override fun putString(key: String, value: String?): SharedPreferences.Editor {
            modifications[key] = value
            return this
        }

        @Synchronized
        override fun putStringSet(key: String, values: MutableSet<String>?): SharedPreferences.Editor {
            // Copies the caller's set, so later changes to that set do not reach the stored value.
            modifications[key] = values?.let { StringSet().apply { addAll(values) } }
            return this
        }

        @Synchronized
        override fun putInt(key: String, value: Int): SharedPreferences.Editor {
            modifications[key] = value
            return this
        }

        @Synchronized
        override fun putLong(key: String, value: Long): SharedPreferences.Editor {
            modifications[key] = value
            return this
        }

        @Synchronized
        override fun putFloat(key: String, value: Float): SharedPreferences.Editor {
            modifications[key] = value
            return this
        }

        @Synchronized
        override fun putBoolean(key: String, value: Boolean): SharedPreferences.Editor {
            modifications[key] = value
            return this
        }

        @Synchronized
        override fun remove(key: String): SharedPreferences.Editor {
            modifications[key] = this // The editor itself marks a removal.
            return this
        }

        @Synchronized
        override fun clear(): SharedPreferences.Editor {
            mClear = true
            return this
        }

        @Synchronized
        override fun commit(): Boolean {
            // Applies the changes at once and always returns true.
            apply()
            return true
        }

        @Synchronized
        override fun apply() {
            tempPrefs.applyEdits(this)
            // Resets the editor so it can be reused for a new batch.
            mClear = false
            modifications.clear()
        }
    }
}
