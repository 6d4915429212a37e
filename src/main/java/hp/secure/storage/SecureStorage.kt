package hp.secure.storage

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.lang.ref.WeakReference
import java.security.InvalidKeyException
import java.security.InvalidParameterException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.PrivateKey
import java.security.PublicKey
import java.security.cert.CertificateException
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import kotlin.math.max

/**
 * A [SharedPreferences] implementation backed by encrypted preferences.
 *
 * On creation, the contents of the legacy SharedPreferences file (encrypted with an RSA key pair
 * kept in the AndroidKeyStore under the instance's key alias) are decrypted and moved into the
 * encrypted preferences; the legacy file is cleared and the legacy key entry is deleted.
 *
 * KeyGuard:
 * Set the SecureStorage to require a KeyGuard-enabled device via the constructor param or
 * [Builder.setRequireKeyGuard]. The requirement is persisted under a reserved key.
 * Note: A KeyguardNotEnabledException may be set on the [SecuredString] accordingly.
 */

@Suppress("MemberVisibilityCanBePrivate")
class SecureStorage : ISecureStorage, SharedPreferences {

    private val mSharedPreferencesFile: String
    private val mKeyStoreAlias: String
    private val mRequireKeyGuardEnabled: Boolean

    val mEncryptedPreferences: SharedPreferences

    val mContext: WeakReference<Context>

    /**
     * The SharedPreferences's underlying File's filename for SecureStorage
     *
     * @param context the application context
     * @param sharedPreferencesFile the SharedPreferences's underlying File's filename; it must be valid
     * @param keyStoreAlias the key's alias; it must be valid
     */
    @Suppress("unused")
    constructor(context: Context, sharedPreferencesFile: String, keyStoreAlias: String)
            : this(Builder(context).setKeyAlias(keyStoreAlias).setSharedPreferenceFilename(sharedPreferencesFile))

    /**
     * The SharedPreferences's underlying File's filename for SecureStorage
     *
     * @param context the application context
     * @param sharedPreferencesFile the SharedPreferences's underlying File's filename; it must be valid
     * @param keyStoreAlias the key's alias; it must be valid
     * @param requireKeyGuardEnabled the checkbox to require a KeyGuard
     */
    @Suppress("unused")
    constructor(
        context: Context,
        sharedPreferencesFile: String,
        keyStoreAlias: String,
        requireKeyGuardEnabled: Boolean
    ) : this(
        Builder(context)
            .setKeyAlias(keyStoreAlias)
            .setSharedPreferenceFilename(sharedPreferencesFile)
            .setRequireKeyGuard(requireKeyGuardEnabled)
    )

    /**
     * A convenience constructor without a separate filename for SharedPreferences; the key alias
     * is used as the filename as well.
     *
     * @param context the application context; must be valid
     * @param applicationKey the key's alias
     */
    constructor(context: Context, applicationKey: String) : this(
        Builder(context)
            .setKeyAlias(applicationKey)
    )

    constructor(builder: Builder) {
        // Only a weak reference is held. Once the context is collected, any call needing it fails
        // in requireNotNull.
        mContext = WeakReference(builder.mContext.applicationContext)

        // Calling this constructor directly skips build(), so a missing alias throws
        // IllegalArgumentException here instead.
        mKeyStoreAlias = requireNotNull(builder.mKeyAlias)

        // A null or blank filename falls back to the alias, so "  " stores under the alias name.
        mSharedPreferencesFile = builder.mSharedPreferenceFilename
            ?.takeIf { it.isNotBlank() }
            ?: mKeyStoreAlias

        mEncryptedPreferences =
            SecureStorageX.getEncryptedPrefs(mSharedPreferencesFile, builder.mContext)

        // A flag already stored in the encrypted preferences wins over the builder value.
        // Otherwise the legacy file's flag is used, and the builder value applies only when
        // neither file has one. This runs after mContext and mSharedPreferencesFile are set,
        // because the sharedPreferencesFile getter needs both.
        mRequireKeyGuardEnabled = builder.mRequireKeyGuard.let {
            (mEncryptedPreferences
                .takeIf { prefs -> prefs.contains(KEYGUARD_REQUIRED_KEY) }
                ?: sharedPreferencesFile
                ).getBoolean(KEYGUARD_REQUIRED_KEY, it)
        }

        val legacyPreferences = sharedPreferencesFile

        // This one editor carries the flag and every migrated entry. It is applied once at the
        // end, so they are written together.
        val keyGuardFlagNode = mEncryptedPreferences
            .edit()
            .putBoolean(KEYGUARD_REQUIRED_KEY, mRequireKeyGuardEnabled)

        // Migration runs only when the legacy file has entries. If the key entry is absent, nothing
        // is copied, but the legacy file is still cleared below.
        var keepLegacyKey = false
        legacyPreferences
            .all
            .keys
            .takeIf { it.isNotEmpty() }
            ?.apply batchMigrate@{
                // Migrate: decrypt the legacy contents and re-store them in the encrypted preferences
                val oStream = ByteArrayOutputStream()
                val legacyEditor = legacyPreferences.edit()
                getKeyPair()?.let { keyPair ->
                    this@batchMigrate
                        .forEach { name ->
                            oStream.reset()
                            // A failure on one entry, such as bad Base64 or a decryption error,
                            // skips only that entry. The others still migrate.
                            runCatching {
                                // get the entry and decrypt each of its delimited chunks
                                name
                                    .takeIf { it.isNotBlank() && it != KEYGUARD_REQUIRED_KEY }
                                    ?.let { validName ->
                                        legacyPreferences
                                            .getString(validName, null)
                                            ?.split(DELIMITER_SEARCH_REGEX.toRegex())
                                            ?.forEach { encoded ->
                                                Base64
                                                    .decode(encoded, Base64.NO_PADDING or Base64.NO_WRAP)
                                                    .apply { oStream.write(getDecryptedValue(keyPair.first, this)) }
                                            }
                                        // Legacy values are Base64 chunks joined by ".", and each
                                        // chunk was decrypted on its own. The chunks are appended
                                        // in order, so "AbC.DeF" yields decrypt(AbC) followed by
                                        // decrypt(DeF). The Base64 alphabet has no ".", so the
                                        // split cannot cut inside a chunk.
                                        keyGuardFlagNode.putString(
                                            validName,
                                            String(Utils.toChar(oStream.toByteArray()))
                                        )
                                        legacyEditor.remove(validName)
                                    }
                            }.onFailure { keepLegacyKey = true }
                        }
                } ?: run {
                    keepLegacyKey = runCatching { getKeyStore().containsAlias(mKeyStoreAlias) }
                        .getOrDefault(true)
                }
                if (!keepLegacyKey) legacyEditor.clear()
                legacyEditor.apply()
            }
        keyGuardFlagNode
            .apply()

        // This runs on every construction, unless legacy entries were kept for a later attempt.
        // A missing entry or a keystore failure is ignored.
        if (!keepLegacyKey) runCatching {
            getKeyStore().deleteEntry(mKeyStoreAlias)
        }
    }

    // SharedPreferences methods

    override fun getAll(): MutableMap<String, *> = mEncryptedPreferences.all

    override fun getString(key: String, defValue: String?): String? =
        mEncryptedPreferences.getString(key, defValue)

    override fun getStringSet(key: String, defValues: MutableSet<String>?): MutableSet<String>? =
        mEncryptedPreferences.getStringSet(key, defValues)

    override fun getInt(key: String, defValue: Int): Int =
        mEncryptedPreferences.getInt(key, defValue)

    override fun getLong(key: String, defValue: Long): Long =
        mEncryptedPreferences.getLong(key, defValue)

    override fun getFloat(key: String, defValue: Float): Float =
        mEncryptedPreferences.getFloat(key, defValue)

    override fun getBoolean(key: String, defValue: Boolean): Boolean =
        mEncryptedPreferences.getBoolean(key, defValue)

    override fun contains(key: String): Boolean = mEncryptedPreferences.contains(key)

    override fun edit(): SharedPreferences.Editor = mEncryptedPreferences.edit()

    override fun registerOnSharedPreferenceChangeListener(
        listener: SharedPreferences.OnSharedPreferenceChangeListener
    ) {
        mEncryptedPreferences.registerOnSharedPreferenceChangeListener(listener)
    }

    override fun unregisterOnSharedPreferenceChangeListener(
        listener: SharedPreferences.OnSharedPreferenceChangeListener
    ) {
        mEncryptedPreferences.unregisterOnSharedPreferenceChangeListener(listener)
    }

    // SharedPreferences methods end

    // ISecureStorage methods

    /**
     * Puts a key-value pair into the underlying [SharedPreferences].
     *
     * @param key the String key for the value.
     * @param value the SecuredString object.
     *
     * @return true on success; false on failure. It fails when a KeyguardNotEnabledException
     * or KeyCollisionException is set as the exception value of the [SecuredString]`value`
     * param.
     */
    override fun put(key: String, value: SecuredString): Boolean {
        var inserted = false

        if (isReservedKey(key)) {
            value.exception = KeyCollisionException(key)
        } else {
            // The lock screen is checked on every call, so a keyguard removed after construction
            // blocks writes.
            if (mRequireKeyGuardEnabled
                && !LockScreenChecker.isKeyguardSecure(requireNotNull(mContext.get()))
            ) {
                value.exception = KeyguardNotEnabledException()
                return false
            }
            // The flag is rewritten with every value, so it stays present in the encrypted file.
            mEncryptedPreferences
                .edit()
                .putString(key, value.string)
                .putBoolean(KEYGUARD_REQUIRED_KEY, mRequireKeyGuardEnabled)
                .apply()
            inserted = true
        }

        return inserted
    }

    /**
     * Fetches the value via the key as a newly created SecuredString object from the underlying
     * [SharedPreferences].
     *
     * @param key the mapping key.
     *
     * @return SecuredString object holding
     * - the stored value, or null when nothing's found,
     * - exception set: when a KeyguardNotEnabledException occurred
     * - exception set: when a KeyCollisionException occurred
     */
    override fun get(key: String): SecuredString {
        // Reserved keys are rejected before the keyguard check, so a collision is reported even on
        // an unsecured device.
        return when {
            isReservedKey(key) -> {
                SecuredString(KeyCollisionException(key))
            }
            mRequireKeyGuardEnabled
                    && !LockScreenChecker.isKeyguardSecure(requireNotNull(mContext.get())) -> {
                SecuredString(KeyguardNotEnabledException())
            }
            else -> {
                SecuredString(mEncryptedPreferences.getString(key, null))
            }
        }
    }

    override fun isReady(): Boolean {
        // True when no keyguard is required, or when the device currently has a secure lock
        // screen.
        return !(mRequireKeyGuardEnabled && !LockScreenChecker.isKeyguardSecure(requireNotNull(mContext.get())))
    }

    /**
     * Removes the value bound with the argument `key` from the SharedPreferences.
     *
     * @param key the mapping key with which the value has to be deleted.
     */
    override fun delete(key: String) {
        // Deleting the reserved key is silently ignored.
        if (key != KEYGUARD_REQUIRED_KEY) {
            mEncryptedPreferences
                .edit()
                .remove(key)
                .putBoolean(KEYGUARD_REQUIRED_KEY, mRequireKeyGuardEnabled)
                .apply()
        }
    }

    /**
     * Deletes the legacy KeyStore entry and clears the legacy SharedPreferences file, keeping only
     * the KeyGuard flag.
     *
     * @return the number of cleared entries, not counting the KeyGuard flag.
     */
    override fun invalidate(): Int {
        // This acts on the legacy plain file, not on the encrypted preferences.
        runCatching {
            getKeyStore().deleteEntry(mKeyStoreAlias)
        }
        val preferences = sharedPreferencesFile
        var count = preferences
            .all
            .size
        preferences
            .edit()
            .clear()
            .putBoolean(KEYGUARD_REQUIRED_KEY, mRequireKeyGuardEnabled)
            .apply()
        // The flag was counted in size, so one is taken off. For example, 3 entries including the
        // flag return 2. An empty file gives max(0, -1) = 0.
        count = max(0, (count - 1))
        return count
    }

    // ISecureStorage methods end

    internal val sharedPreferencesFile: SharedPreferences
        get() = requireNotNull(
            mContext.get()
                ?.applicationContext
                ?.getSharedPreferences(mSharedPreferencesFile, Context.MODE_PRIVATE)
        )

    private fun isReservedKey(key: String): Boolean {
        return key == KEYGUARD_REQUIRED_KEY
    }

    /**
     * Retrieves a KeyPair from the KeyStore under the internal Alias for this instance.
     *
     * @return the KeyPair or else null depending on whether namesake KeyStore entry exists.
     */
    private fun getKeyPair(): Pair<PrivateKey, PublicKey>? {
        return runCatching {
            // AndroidKeyStore keys take no password. Any exception from either lookup makes the
            // whole result null.
            val privateKey = getKeyStore().getKey(mKeyStoreAlias, null) as? PrivateKey
            val publicKey: PublicKey? = getKeyStore().getCertificate(mKeyStoreAlias)?.publicKey

            // Both halves must exist, or the pair is treated as absent.
            if (publicKey != null && privateKey != null) privateKey to publicKey else null
        }.getOrNull()
    }

    /**
     * Setters do no validation. A missing alias is caught only by build() or by the constructor.
     */
    class Builder(val mContext: Context) {

        internal var mKeyAlias: String? = null
        internal var mSharedPreferenceFilename: String? = null
        internal var mRequireKeyGuard: Boolean = false

        fun setKeyAlias(keyAlias: String): Builder {
            mKeyAlias = keyAlias

            return this
        }

        fun setSharedPreferenceFilename(sharedPreferenceFilename: String): Builder {
            mSharedPreferenceFilename = sharedPreferenceFilename

            return this
        }

        fun setRequireKeyGuard(requireKeyGuard: Boolean): Builder {
            mRequireKeyGuard = requireKeyGuard

            return this
        }

        @Throws(InvalidParameterException::class)
        fun build(): SecureStorage {
            // Only the alias is checked. A null or blank filename is allowed and falls back to the
            // alias.
            if (mKeyAlias == null) {
                throw InvalidParameterException("KeyAlias is not set")
            }

            return SecureStorage(this)
        }
    }

    companion object {
        private const val CIPHER_TRANSFORMATION = "RSA/None/PKCS1Padding"
        private const val RSA_NONE_PKCS1_PADDING = CIPHER_TRANSFORMATION

        private const val DELIMITER = "."
        /**
         * split takes a regex, so the dot is escaped. An unescaped "." would match every
         * character.
         */
        private const val DELIMITER_SEARCH_REGEX = "\\."

        /**
         * Reserved name for the persisted keyguard flag. Callers cannot put, get or delete it.
         */
        private const val KEYGUARD_REQUIRED_KEY = "#!KEYGUARD_REQUIRED!#"

        const val KEYSTORE_PROVIDER_ANDROID_KEYSTORE = "AndroidKeyStore"

        @JvmStatic
        @Synchronized
        @Throws(
            KeyStoreException::class,
            IOException::class,
            NoSuchAlgorithmException::class,
            CertificateException::class
        )
        /**
         * Synchronized, so concurrent callers share one loaded instance. The weak reference lets
         * it be collected, after which a fresh instance is created and loaded.
         */
        fun getKeyStore(): KeyStore {
            return sKeyStoreInstance?.get()
                ?: KeyStore.getInstance(KEYSTORE_PROVIDER_ANDROID_KEYSTORE)
                    .apply {
                        // AndroidKeyStore must be loaded before use, and it takes no stream or
                        // password.
                        load(null, null)
                        sKeyStoreInstance = WeakReference(this)
                    }
        }

        /**
         * The next getKeyStore call creates and loads a new instance.
         */
        fun resetKeyStoreInstance() {
            sKeyStoreInstance = null
        }

        private var sKeyStoreInstance: WeakReference<KeyStore>? = null

        @Throws(
            InvalidKeyException::class,
            IOException::class,
            IllegalBlockSizeException::class,
            BadPaddingException::class,
            NoSuchPaddingException::class,
            NoSuchAlgorithmException::class
        )
        /**
         * A new cipher is made per call. Each input must be one whole RSA block, since legacy
         * values were split into chunks before encryption.
         */
        internal fun getDecryptedValue(privateKey: PrivateKey, encryptedText: ByteArray):
                ByteArray {
            val cipher = Cipher
                .getInstance(RSA_NONE_PKCS1_PADDING)
                .apply {
                    init(Cipher.DECRYPT_MODE, privateKey)
                }
            val outputStream = ByteArrayOutputStream()
            // update and doFinal may each return null or partial output. Whatever is returned is
            // concatenated.
            cipher
                .update(encryptedText)
                ?.run(outputStream::write)
            cipher
                .doFinal()
                ?.run(outputStream::write)

            return outputStream
                .toByteArray()
        }
    }

    interface SecureStorageProvider {
        /**
         * Shorthand for asking with no purpose.
         */
        fun getKeystore(): SecureStorage {
            return getKeystore(null)
        }

        fun getKeystore(purpose: String?): SecureStorage
    }

    class KeyguardNotEnabledException : Exception("KeyGuard is not enabled") {
        companion object {
            private const val serialVersionUID = 1254635902832797915L
        }
    }

    class KeyCollisionException(key: String) : Exception("$key is reserved for use by the library") {
        companion object {
            private const val serialVersionUID = -901724445493540757L
        }
    }
}
