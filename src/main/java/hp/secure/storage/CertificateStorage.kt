/*
 * Checks whether the TLS server at an address and port presents a certificate that the platform or
 * a local key store trusts, and saves or removes that server's certificate in the key store from
 * SecureStorage. Each public operation calls connect first, which leaves the resolved host name,
 * trust manager and socket factory in fields that storeCertificate and removeCertificates then
 * read.
 */
package hp.secure.storage

import java.net.InetAddress
import java.net.URL
import java.security.KeyManagementException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.Provider
import java.security.Security
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

class CertificateStorage(private val mAddress: String, private val mPort: Int) {

    /**
     * CONNECTION_FAILED means no server certificate was captured; STORAGE_FAILED means the key
     * store was unavailable or refused the entry.
     */
    enum class StorageResult {
        SUCCESS,            // The certificate was successfully stored.
        CONNECTION_FAILED,  // Failure occurred during connection.
        STORAGE_FAILED      // Failure occurred during certificate storage.
    }

    private var mTrustManager: ITrustManager? = null
    private var mHostname: String? = null
    private var mSocketFactory: SSLSocketFactory? = null

    /**
     * True only when the handshake completes, so the default or local trust manager accepted the
     * chain; any exception gives false.
     */
    fun isConnectionTrusted(): Boolean {
        return try {
            connect(SecureStorage.getKeyStore())
        } catch (e: Throwable) {
            false
        }
    }

    /**
     * The certificate is captured even when the handshake is rejected, because UnifiedTrustManager
     * records chain[0] before checking it. For host printer.local the alias is
     * PrinterServer_printer.local.
     */
    fun storeCertificate(): StorageResult = synchronized(this) {
        // connect catches everything, so keyStore is null only when getKeyStore fails.
        val keyStore = try {
            SecureStorage.getKeyStore().also { connect(it) }
        } catch (e: Throwable) {
            null
        }

        try {
            val cert = mTrustManager?.serverCert
            if (mTrustManager == null || cert == null) {
                StorageResult.CONNECTION_FAILED
            } else if (keyStore != null) {
                keyStore.setCertificateEntry(KEYSTORE_ALIAS_PREFIX + mHostname, cert)
                StorageResult.SUCCESS
            } else {
                StorageResult.STORAGE_FAILED
            }
        } catch (e: Throwable) {
            StorageResult.STORAGE_FAILED
        }
    }

    /**
     * Returns true when connecting and the handshake finish without an exception. An IP literal is
     * reverse-resolved to a name, falling back to the literal when no name is found; a lookup
     * failure falls back to the raw address.
     */
    private fun connect(keyStore: KeyStore?): Boolean {
        try {
            InetAddress.getByName(mAddress).hostName
        } catch (e: Throwable) {
            mAddress
        }.also { mHostname = it }

        return try {
            // The trust manager and socket factory are set before the connection opens so the
            // handshake uses them.
            mTrustManager = setUnifiedTrustManager(keyStore)
            with(URL("https://$mHostname:$mPort").openConnection() as? HttpsURLConnection) {
                try {
                    // We are not checking the content of the connection,
                    // just that our TrustManager functions have been called.
                    // Disconnect once the handshake is done.
                    mSocketFactory?.let { this?.sslSocketFactory = it }
                    this?.connect()
                } finally {
                    // Runs whether or not the handshake threw; the exception still reaches the
                    // outer catch.
                    this?.disconnect()
                }
            }
            true
        } catch (e: Throwable) {
            false
        }
    }

    fun resetKeystoreInstance() {
        SecureStorage.resetKeyStoreInstance()
    }

    /**
     * Returns how many aliases were deleted, either all prefixed ones or only the current host's;
     * a missing key store or any exception returns 0.
     */
    fun removeCertificates(removeAll: Boolean): Int {
        val keyStore = try {
            SecureStorage.getKeyStore().also { connect(it) }
        } catch (e: Throwable) {
            null
        }

        return when {
            keyStore == null -> 0
            else ->
                runCatching {
                    val certificateAliases = mutableListOf<String>()
                    // Aliases are collected first so entries are not deleted while the enumeration
                    // is being walked.
                    if (removeAll) {
                        for (alias in keyStore.aliases()) {
                            if (alias.startsWith(KEYSTORE_ALIAS_PREFIX)) {
                                certificateAliases.add(alias)
                            }
                        }
                    } else {
                        certificateAliases.add(KEYSTORE_ALIAS_PREFIX + mHostname)
                    }
                    certificateAliases.forEach { keyStore.deleteEntry(it) }
                    certificateAliases.size
                }.getOrDefault(0)
        }
    }

    private interface ITrustManager : X509TrustManager {
        val serverCert: X509Certificate?
    }

    @Throws(NoSuchAlgorithmException::class, KeyManagementException::class, KeyStoreException::class)
    private fun setUnifiedTrustManager(keyStore: KeyStore?): UnifiedTrustManager {
        // The first installed provider offering TLSv1.3 wins; only if none does is a default
        // TLSv1.2 context requested.
        val sslContextOfProvider: (Provider) -> SSLContext? = { provider ->
            try {
                SSLContext.getInstance("TLSv1.3", provider)
            } catch (e: Throwable) {
                null
            }
        }

        var sslContext =
            Security.getProviders().firstNotNullOfOrNull(sslContextOfProvider)
                ?: try {
                    SSLContext.getInstance("TLSv1.2")
                } catch (e: Throwable) {
                    null
                }

        val unifiedManager = UnifiedTrustManager(keyStore)

        // Without a context, mSocketFactory keeps its earlier value, if any, and connect applies
        // that.
        if (sslContext != null) {
            sslContext?.init(null, arrayOf(unifiedManager), null)
            mSocketFactory = sslContext.getSocketFactory()
        }

        return unifiedManager
    }

    // A Trust Manager that is using two trust managers:
    // - One using Default Trust Manager.
    // - One using Local Keystore.
    // The implementation of the certificate check functions will stop once one of the logics returns without throwing an exception.
    private class UnifiedTrustManager(localKeyStore: KeyStore?) : ITrustManager {
        /**
         * Set to the leaf certificate on every server check, before either trust check runs.
         */
        override var serverCert: X509Certificate? = null
            private set
        private var defaultTrustManager: X509TrustManager? = null
        private var localTrustManager: X509TrustManager? = null

        init {
            // init(null) uses the platform default trust store, and a failure here leaves it null;
            // a failure building the local manager propagates and makes connect return false.
            defaultTrustManager = runCatching { createTrustManager(null) }.getOrNull()
            localTrustManager = localKeyStore?.let { createTrustManager(it) }
        }

        @Throws(NoSuchAlgorithmException::class, KeyStoreException::class)
        private fun createTrustManager(store: KeyStore?): X509TrustManager?{
            val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            factory.init(store)
            return factory.trustManagers.firstOrNull() as? X509TrustManager
        }

        override fun checkServerTrusted(
            chain: Array<X509Certificate>,
            authType: String
        ) {
            serverCert = chain[0]
            // The default store is tried first; if it rejects the chain or is missing, the local
            // store decides, and with no local manager the default's exception is rethrown.
            runCatching {
                defaultTrustManager
                    ?.checkServerTrusted(chain, authType)
                    ?: throw CertificateException()
            }.onFailure {
                runCatching {
                    localTrustManager
                        ?.checkServerTrusted(chain, authType)
                        ?: throw it
                }.getOrThrow()
            }
        }

        override fun checkClientTrusted(
            chain: Array<X509Certificate>,
            authType: String
        ) {
            runCatching {
                defaultTrustManager
                    ?.checkClientTrusted(chain, authType)
                    ?: throw CertificateException() // Just to shorten the code we throw here, it is there to handle nullability
            }.onFailure {
                runCatching {
                    localTrustManager
                        ?.checkClientTrusted(chain, authType)
                        ?: throw it
                }.getOrThrow()
            }
        }

        override fun getAcceptedIssuers(): Array<X509Certificate> {
            val d: Array<X509Certificate> =
                defaultTrustManager?.acceptedIssuers ?: arrayOf()
            val l: Array<X509Certificate> =
                localTrustManager?.acceptedIssuers ?: arrayOf()
            // Issuers of both managers, default first; a missing manager adds none.
            return (d + l).filterNotNull().toTypedArray()
        }
    }

    companion object {
        private const val KEYSTORE_ALIAS_PREFIX = "PrinterServer_"
    }
}
