/*
 * Exercises secure storage on the keystore provider that is installed during application set-up.
 * One test stores the SDK config through getRoamIntent and checks that the initializer reads it
 * back at start, while nothing on disk holds the address in clear. The other tests round-trip a
 * preference, migrate legacy RSA-encrypted chunks, check that a certificate check leaves the
 * process's HTTPS socket factory alone, and open the lock-screen prompt. clear resets the Prod
 * fields after each test.
 */
package hp.secure.storage

import android.content.Context
import android.util.Base64
import com.hp.ronin.print.R
import com.hp.ronin.print.RoamInitializer
import com.hp.ronin.print.common.Prod
import com.hp.ronin.print.common.SdkInitConfig
import com.hp.ronin.print.common.SharedPrefPersister
import com.hp.ronin.print.level3.RoamController
import java.lang.ref.WeakReference
import java.math.BigInteger
import java.net.ServerSocket
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.util.Date
import javax.crypto.Cipher
import javax.net.ssl.HttpsURLConnection
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.spongycastle.asn1.x500.X500Name
import org.spongycastle.cert.jcajce.JcaX509CertificateConverter
import org.spongycastle.cert.jcajce.JcaX509v1CertificateBuilder
import org.spongycastle.operator.jcajce.JcaContentSignerBuilder

/**
 * Secure storage on the device keystore (the AndroidKeyStore stand-in): the SDK config that points
 * the app at its server, the app's encrypted preferences, and the move of legacy RSA-encrypted
 * values into the encrypted file.
 */
@RunWith(RobolectricTestRunner::class)
class SecureStorageTest {

    private val app: Context = RuntimeEnvironment.getApplication()

    @After
    fun clear() {
        Prod.hpIDAuthentication = ""
        Prod.hpClientID = ""
        Prod.wanderBaseUrl = ""
        Prod.wanderClientID = ""
        Prod.authzRegionCookie = ""
    }

    @Test
    fun sdkConfigIsKeptEncryptedAndReadByTheInitializerAtStart() {
        val url = "http://127.0.0.1:8123/"
        RoamController.getRoamIntent(app, SdkInitConfig("http://127.0.0.1:8123", url, "apikey", "client"))
        // The field is cleared after storing, so the later assert passes only if the initializer
        // reloads the value from storage.
        Prod.wanderBaseUrl = ""

        Robolectric.setupContentProvider(RoamInitializer::class.java, "com.hp.roam.roaminitializer")
        // The initializer reads storage on a thread named SECURE_STORAGE_INITIALIZER; joining it
        // waits for that read before asserting.
        Thread.getAllStackTraces().keys.filter { it.name == "SECURE_STORAGE_INITIALIZER" }.forEach { it.join() }

        assertEquals(url, Prod.wanderBaseUrl)
        val file = SecureStorageX.preferenceFileName(app.getString(R.string.hpr_roam_secure_storage_preference_file))
        val onDisk = app.getSharedPreferences(file, Context.MODE_PRIVATE).all
        // This key holds the keyset of an encrypted preferences file, which shows the file is in
        // the encrypted format.
        assertTrue(onDisk.containsKey("__androidx_security_crypto_encrypted_prefs_value_keyset__"))
        // No stored value contains the host in plain text.
        assertFalse(onDisk.values.any { it.toString().contains("127.0.0.1") })
    }

    @Test
    fun sharedPrefPersisterReadsBackThroughTheMasterKey() {
        SharedPrefPersister(WeakReference(app)).storeString("user", "ada@example.com")
        // A second, fresh persister reads the value, so it has to come from storage and not from
        // the first instance.
        assertEquals("ada@example.com", SharedPrefPersister(WeakReference(app)).getString("user"))
    }

    @Test
    fun legacyChunksAreDecryptedJoinedAndMovedAndTheLegacyKeyDeleted() {
        // The legacy key pair is made in software, then placed in the keystore under legacy_key
        // with a self-signed certificate, because a private-key entry needs a certificate chain.
        val keyPair = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
        val name = X500Name("CN=legacy")
        val holder = JcaX509v1CertificateBuilder(name, BigInteger.ONE, Date(), Date(), name, keyPair.public)
            .build(JcaContentSignerBuilder("SHA256withRSA").build(keyPair.private))
        val keyStore = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
        keyStore.setKeyEntry("legacy_key", keyPair.private, null, arrayOf(JcaX509CertificateConverter().getCertificate(holder)))
        // Each chunk is RSA-encrypted separately and Base64-encoded without padding or wrapping,
        // and the chunks are joined with dots. SecureStorage must split, decrypt and rejoin them.
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.ENCRYPT_MODE, keyPair.public) }
        val chunks = listOf("ada@", "example.com").joinToString(".") {
            Base64.encodeToString(cipher.doFinal(it.toByteArray()), Base64.NO_PADDING or Base64.NO_WRAP)
        }
        app.getSharedPreferences("legacy_file", Context.MODE_PRIVATE).edit().putString("user", chunks).commit()

        // Constructing SecureStorage with the legacy file and key names is what triggers the move.
        val storage = SecureStorage(app, "legacy_file", "legacy_key")

        assertEquals("ada@example.com", storage.get("user").string)
        // After the move the legacy file is empty and the legacy key is gone from the keystore.
        assertTrue(app.getSharedPreferences("legacy_file", Context.MODE_PRIVATE).all.isEmpty())
        assertFalse(keyStore.containsAlias("legacy_key"))
    }

    @Test
    fun aPrinterCertificateCheckLeavesTheProcessDefaultSocketFactory() {
        val before = HttpsURLConnection.getDefaultSSLSocketFactory()
        // The socket is closed as soon as its port is read, so connecting to that port is refused
        // and the trust check returns false.
        val closedPort = ServerSocket(0).use { it.localPort }
        assertFalse(CertificateStorage("localhost", closedPort).isConnectionTrusted())
        // The process-wide default must still be the very same factory object after the check.
        assertSame(before, HttpsURLConnection.getDefaultSSLSocketFactory())
    }

    @Test
    fun theLockScreenPromptOpensWithItsKeysCryptoObject() {
        val intent = LockScreenChecker.getCredentialsLockIntent(app, "Unlock")
        val activity = Robolectric.buildActivity(BiometricVerificationActivity::class.java, intent).setup().get()
        // The prompt activity stays open instead of finishing at once.
        assertFalse(activity.isFinishing)
    }
}
