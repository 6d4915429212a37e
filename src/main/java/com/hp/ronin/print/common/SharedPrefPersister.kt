/*
 * Stores app settings as key–value pairs in an encrypted SharedPreferences file and reads them
 * back, returning the caller's default (or null) when the context behind the WeakReference has
 * been collected. On construction, any values left in the old plain "POFile" are copied into the
 * encrypted file, and then the plain file is deleted. Each getter and setter reopens the encrypted
 * file through the companion's getSharedPreferences. Setters commit with apply(), so each write
 * reaches disk asynchronously. Passing null to a setter removes the key.
 */
package com.hp.ronin.print.common

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.hp.ronin.print.di.ApplicationScoped
import java.lang.ref.WeakReference
import javax.inject.Inject

/**
 * Holds the context only weakly; once it is cleared, getters fall back to their defaults and
 * setters and clearSP silently do nothing.
 */
@ApplicationScoped
class SharedPrefPersister @Inject constructor(private val contextRef: WeakReference<Context>) {

    /**
     * Copying runs before the plain file is cleared so that no value is lost, and the plain file
     * is deleted even when it was already empty.
     */
    init {
        // Move values from the old unencrypted file into the encrypted one, then delete the old file
        contextRef.get()?.let { context ->
            val sharedPreferences = context.getSharedPreferences("POFile", Context.MODE_PRIVATE)
            sharedPreferences?.let { sp ->
                if (sp.all.isNotEmpty()) {
                    // Keys already present in the encrypted file are kept, so an encrypted "a"=2
                    // survives an old plain "a"=1.
                    sp.copyTo(getSharedPreferences(context))
                    sp.clear()
                }
                context.deleteSharedPreferences("POFile")
            }
        }
    }

    /**
     * Falls back to defaultValue both when the context is gone and when the stored string is null.
     */
    fun getString(key: String, defaultValue: String): String {
        return contextRef.get()?.let { context ->
            getSharedPreferences(context).getString(key, defaultValue) ?: defaultValue
        } ?: defaultValue
    }

    fun getString(key: String): String? {
        return contextRef.get()?.let { context ->
            getSharedPreferences(context).getString(key, null)
        }
    }

    /**
     * A null value removes the key rather than storing null.
     */
    fun storeString(key: String, value: String?) {
        contextRef.get()?.let { context ->
            getSharedPreferences(context).edit().run {
                if (value != null) {
                    putString(key, value).apply()
                } else {
                    remove(key).apply()
                }
            }
        }
    }

    fun storeInt(key: String, value: Int?) {
        contextRef.get()?.let { context ->
            getSharedPreferences(context).edit().run {
                if (value != null) {
                    putInt(key, value).apply()
                } else {
                    remove(key).apply()
                }
            }
        }
    }

    /**
     * The parameter named value is only the default returned for a missing key or a missing
     * context.
     */
    fun getInt(key: String, value: Int): Int {
        return contextRef.get()?.let { context ->
            getSharedPreferences(context).getInt(key, value)
        } ?: value
    }
    /**
     * Removes every key from the encrypted file; the plain file is handled only in init.
     */
    fun clearSP() {
        contextRef.get()?.let { context ->
            getSharedPreferences(context).edit().run {
                clear().apply()
            }
        }

    }
    fun storeBoolean(key: String, value: Boolean?) {
        contextRef.get()?.let { context ->
            getSharedPreferences(context).edit().run {
                if (value != null) {
                    putBoolean(key, value).apply()
                } else {
                    remove(key).apply()
                }
            }
        }
    }

    fun getBoolean(key: String, value: Boolean): Boolean {
        return contextRef.get()?.let { context ->
            getSharedPreferences(context).getBoolean(key, value)
        } ?: value
    }

    companion object {
        /**
         * Builds the AES256-GCM master key and opens "Encrypted-POFile" on every call. Key names
         * use deterministic AES256-SIV, so the same name always maps to the same stored entry.
         */
        internal fun getSharedPreferences(context: Context): SharedPreferences {
            val masterKey = MasterKey.Builder(context, MasterKey.DEFAULT_MASTER_KEY_ALIAS)
                .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                .build()
            return EncryptedSharedPreferences.create(
                context,
                "Encrypted-POFile",
                masterKey,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )
        }
    }

    /**
     * Writes each entry of this file into dest through set, but only when dest lacks that key.
     */
    private fun SharedPreferences.copyTo(dest: SharedPreferences) {
        all.forEach { (key, value) ->
            if (!dest.contains(key))
                dest.set(key, value)
        }
    }

    /**
     * Runs operation on a fresh editor and then applies it; the no-argument edit() used in the
     * public setters is SharedPreferences' own member.
     */
    private inline fun SharedPreferences.edit(operation: SharedPreferences.Editor.() -> Unit) {
        edit().run {
            operation()
            apply()
        }
    }

    /**
     * Value types not listed here, such as string sets, are skipped and not copied. A null value
     * goes through putString(key, null), which removes the key.
     */
    private fun SharedPreferences.set(key: String, value: Any?) {
        when (value) {
            is String, null -> {
                edit {
                    putString(key, value as? String)
                }
            }
            is Int -> {
                edit {
                    putInt(key, value)
                }
            }
            is Boolean -> {
                edit {
                    putBoolean(key, value)
                }
            }
            is Float -> {
                edit {
                    putFloat(key, value)
                }
            }
            is Long -> {
                edit {
                    putLong(key, value)
                }
            }
        }
    }

    /**
     * Clears this whole file; init uses it to empty the old plain file.
     */
    private fun SharedPreferences.clear() {
        edit {
            clear()
        }
    }
}
