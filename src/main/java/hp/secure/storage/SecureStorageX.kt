/*
 * Opens SharedPreferences encrypted by EncryptedSharedPreferences under a master key from
 * MasterKeys, and wraps them in SecureStorageX, which forwards every SharedPreferences call to
 * them. Each load goes through loadEncryptedPrefsSafe. It tries a normal create first. If that
 * fails, resetEncryptedPrefs deletes the master key and wipes the encrypted pref files, then
 * creates again. If that also fails, handleEncryptedStorageFailure posts a notification and a
 * sticky EventBus event, and a TemporarySharedPreferences cached per filename is returned instead.
 * Both public getters are @Synchronized on the companion, so loads through them never overlap.
 */
package hp.secure.storage

import android.Manifest
import android.app.Notification
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences.PrefKeyEncryptionScheme
import androidx.security.crypto.EncryptedSharedPreferences.PrefValueEncryptionScheme
import androidx.security.crypto.MasterKeys
import androidx.security.crypto.MasterKeys.AES256_GCM_SPEC
import java.io.File
import java.io.FileOutputStream
import java.security.KeyStore
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

/**
 * [SharedPreferences] wrapper backed by [EncryptedSharedPreferences].
 * Files opened through [getEncryptedPrefs] are prefixed with `androidX_`.
 * If the encrypted storage cannot be recovered, temporary preferences are used instead.
 */
class SecureStorageX private constructor(
        encryptedPrefs: SharedPreferences
) : SharedPreferences by encryptedPrefs {

    /**
     * Posted as a sticky EventBus event so that subscribers registering later still receive it;
     * both flags are false when the failure did not come out of resetEncryptedPrefs.
     */
    class SecureStorageCorruptedBeyondRepair(
        val keystoreLoaded: Boolean,
        val keystoreKeyDeleted: Boolean,
        val error: Throwable
    )

    companion object {
        private const val LIBRARY_PACKAGE_NAME = "hp.secure.storage"
        private val fallbackTempPrefs = mutableMapOf<String, SharedPreferences>()

        /**
         * For example, "settings" becomes "androidX_settings".
         */
        @JvmStatic
        fun preferenceFileName(baseName: String): String = "androidX_$baseName"

        /**
         * Returns the encrypted prefs stored in the file named `androidX_${baseName}`.
         */
        @JvmStatic
        @Synchronized
        fun getEncryptedPrefs(
                baseName: String,
                applicationContext: Context
        ): SharedPreferences = SecureStorageX(
                encryptedPrefs = loadEncryptedPrefsSafe(preferenceFileName(baseName), applicationContext)
        )

        /**
         * Returns the prefs using the provided [baseName] without adding the `androidX_` prefix.
         */
        @JvmStatic
        @Synchronized
        fun getEncryptedPrefsWithExplicitName(
            baseName: String,
            applicationContext: Context
        ): SharedPreferences = SecureStorageX(
            encryptedPrefs = loadEncryptedPrefsSafe(
                filename = baseName,
                applicationContext = applicationContext
            )
        )

        /**
         * Carries the keystore outcome out of resetEncryptedPrefs, so the failure handler can
         * report it without redoing any keystore work.
         */
        private class ResetEncryptedPrefsException(
            val keystoreLoaded: Boolean,
            val keystoreKeyDeleted: Boolean,
            cause: Throwable
        ) : Exception(cause) {
            companion object {
                private const val serialVersionUID = -2306163064600524418L
            }
        }

        /**
         * Runs only after a normal create has failed. It throws ResetEncryptedPrefsException
         * rather than returning null, so the caller falls through to the temporary prefs.
         */
        private fun resetEncryptedPrefs(filename: String, applicationContext: Context): SharedPreferences {
            Timber.e("Resetting encrypted preferences")

            // We will reset the keyset as a fallback.
            val keyStore = kotlin.runCatching {
                // AndroidKeyStore must be loaded with null before use. Any error leaves keyStore
                // null, which makes keystoreLoaded false and skips the key deletion.
                KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
            }.getOrNull()
            val keystoreLoaded = keyStore != null
            // This is true only when the store loaded and deleteEntry did not throw. A null store
            // makes let return null, which becomes false.
            val keyAliasDeleted = kotlin.runCatching {
                keyStore?.let {
                    it.deleteEntry(AES256_GCM_SPEC.keystoreAlias)
                    true
                }
            }.getOrNull() ?: false
            val result = kotlin.runCatching {
                // The parent of filesDir is the app data directory, which holds shared_prefs. If
                // it is null, the wipe is skipped but the create below still runs.
                applicationContext.filesDir.parentFile?.let { sharedPrefFolder ->
                    val prefsDir = File(sharedPrefFolder, "shared_prefs")
                    // Every pref file of the app is checked, not only filename, so all encrypted
                    // pref files sealed with the old key are removed. listFiles returns null when
                    // the directory is missing, and then nothing is wiped.
                    prefsDir.listFiles()?.forEach { file ->
                        val sharedPref = applicationContext.getSharedPreferences(file.nameWithoutExtension, Context.MODE_PRIVATE)
                        val keys = sharedPref.all.keys
                        // Make sure it was an encrypted shared preference.
                        if (keys.any {
                                // These keyset entries are written into every
                                // EncryptedSharedPreferences file, so plain pref files without
                                // them are left untouched.
                                it == "__androidx_security_crypto_encrypted_prefs_key_keyset__" ||
                                    it == "__androidx_security_crypto_encrypted_prefs_value_keyset__"
                            }
                        ) {
                            // Clear the content first.
                            sharedPref.edit().clear().commit()

                            // Try to truncate out the file as much as possible.
                            kotlin.runCatching {
                                // Opening the file without append truncates it to zero length. An
                                // error here is ignored so that the deletion below still runs.
                                FileOutputStream(file, false).use { }
                            }

                            // This also drops the file from disk, so the next create starts from
                            // an empty file.
                            applicationContext.deleteSharedPreferences(file.nameWithoutExtension)
                        }
                    }
                }

                // The old alias was deleted above, so getOrCreate makes a fresh master key and new
                // keysets are generated.
                EncryptedSharedPreferences.create(
                        filename,
                        MasterKeys.getOrCreate(AES256_GCM_SPEC),
                        applicationContext,
                        PrefKeyEncryptionScheme.AES256_SIV,
                        PrefValueEncryptionScheme.AES256_GCM
                )
            }
            // Errors from the wipe or from the create are wrapped together with the keystore
            // flags. Keystore errors were already swallowed and only show up as false flags.
            val throwable = result.exceptionOrNull()
            if (throwable != null) {
                throw ResetEncryptedPrefsException(
                    keystoreLoaded = keystoreLoaded,
                    keystoreKeyDeleted = keyAliasDeleted,
                    cause = throwable
                )
            }
            return result.getOrThrow()
        }

        /**
         * Our actions to do if keystore is still busted.
         */
        private fun handleEncryptedStorageFailure(applicationContext: Context, failure: Throwable) {
            Timber.e("Encrypted storage recovery failed")

            // The app label fills the placeholders in both notification strings.
            val name = applicationContext.applicationInfo.loadLabel(applicationContext.packageManager)
            val (keystoreLoaded, keystoreKeyDeleted) = if (failure is ResetEncryptedPrefsException) {
                failure.keystoreLoaded to failure.keystoreKeyDeleted
            } else {
                false to false
            }
            val notificationManager = NotificationManagerCompat.from(applicationContext)
            // The channel id matches the one used by the builder below, because the notification
            // needs an existing channel on Android 8 and later.
            notificationManager.createNotificationChannel(
                NotificationChannelCompat.Builder(
                    LIBRARY_PACKAGE_NAME,
                    NotificationManagerCompat.IMPORTANCE_DEFAULT
                )
                .setName("miscellaneous")
                .setDescription("miscellaneous")
                .build()
            )
            val _notification = NotificationCompat.Builder(applicationContext, LIBRARY_PACKAGE_NAME)
                .setContentTitle(applicationContext.getString(R.string.app_error_occurred, name))
                .setContentText(applicationContext.getString(R.string.restart_or_reinstall_app, name))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setSmallIcon(applicationContext.applicationInfo.icon)
                .build()

            // Only post when notifications are enabled and, on Android 13+, the permission is granted.
            val notification = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // On Android 13 and later, posting also needs the POST_NOTIFICATIONS runtime
                // permission; earlier versions only check that notifications are enabled.
                if (
                    notificationManager.areNotificationsEnabled() &&
                    ContextCompat.checkSelfPermission(
                        applicationContext,
                        Manifest.permission.POST_NOTIFICATIONS
                    ) == PackageManager.PERMISSION_GRANTED
                )
                    _notification
                else {
                    null
                }
            } else if (notificationManager.areNotificationsEnabled()) {
                _notification
            } else {
                null
            }

            notification?.let {
                // A fixed tag and id 1 mean that repeated failures replace one notification
                // instead of stacking.
                notificationManager.notify(LIBRARY_PACKAGE_NAME, 1, notification)
            }

            // More clarity on whether keystore is still readable.
            EventBus.getDefault().postSticky(
                SecureStorageCorruptedBeyondRepair(
                    keystoreLoaded = keystoreLoaded,
                    keystoreKeyDeleted = keystoreKeyDeleted,
                    error = failure
                )
            )
        }

        /**
         * We will resort to use a new encrypted blob if we cannot restore from existing encrypted data.
         * If that fails too, temporary preferences are returned for [filename].
         */
        internal fun loadEncryptedPrefsSafe(filename: String, applicationContext: Context): SharedPreferences {
            // If this first create throws, recoverCatching runs the reset. onFailure only runs
            // when both attempts failed, and getOrNull then yields null.
            val sut = kotlin.runCatching {
                EncryptedSharedPreferences.create(
                        filename,
                        MasterKeys.getOrCreate(AES256_GCM_SPEC),
                        applicationContext,
                        PrefKeyEncryptionScheme.AES256_SIV,
                        PrefValueEncryptionScheme.AES256_GCM
                )
            }.recoverCatching {
                resetEncryptedPrefs(filename, applicationContext)
            }.onFailure { failure ->
                runCatching {
                    // This is wrapped in runCatching so that an error while reporting cannot stop
                    // the fallback below.
                    handleEncryptedStorageFailure(applicationContext, failure)
                }
            }.getOrNull()
            // The temporary prefs are returned only when both attempts failed, and they are
            // created once per filename.
            return sut ?: fallbackTempPrefs.getOrPut(filename) {
                TemporarySharedPreferences(applicationContext)
            }
        }
    }
}
