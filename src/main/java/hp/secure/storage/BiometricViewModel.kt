/*
 * Holds the authentication state for BiometricVerificationActivity and supplies the CryptoObject
 * and callback that its BiometricPrompt uses. At construction it opens the Android keystore and
 * generates an AES/CBC key under a fixed alias, and the key requires user authentication. Each of
 * these steps is wrapped in runCatching, so a failure leaves that property null instead of
 * throwing. getCryptoObject turns any null or thrown step into FAILED, and the prompt callback
 * moves the state to ERROR, SUCCESS or back to STARTED.
 */
package hp.secure.storage

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import androidx.biometric.BiometricPrompt
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey

class BiometricViewModel : ViewModel() {

    private companion object {
        private const val KEY_NAME = "BiometricViewModel_biometric_key"
    }

    private val keystore: KeyStore? =
        runCatching { KeyStore.getInstance("AndroidKeyStore").apply { load(null) } }
            .getOrNull()

    private val keyGenerator: KeyGenerator? =
        runCatching { KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore") }
            .getOrNull()

    /**
     * The key is built from keystore and keyGenerator, which must be declared above it because
     * property initializers run in order. If either is null, or the spec is rejected, the key is
     * null. Enrolling a new biometric makes the key unusable.
     */
    private val secretKey: SecretKey? = keystore?.run {
        runCatching {
            KeyGenParameterSpec.Builder(
                KEY_NAME,
                KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
            ).setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                .setUserAuthenticationRequired(true)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                .apply {
                    setInvalidatedByBiometricEnrollment(true)
                }.run {
                    keyGenerator?.run {
                        init(build())
                        generateKey()
                    }
                }
        }.getOrNull()
    }

    private val cipher: Cipher? =
        runCatching { Cipher.getInstance("AES/CBC/PKCS7Padding") }.getOrNull()

    /**
     * This object is declared before mutableAuthenticationState but reads it only when a callback
     * fires, after construction has finished. A rejected attempt returns the state to STARTED, so
     * the activity keeps the prompt open instead of finishing.
     */
    private val authenticationCallback = object : BiometricPrompt.AuthenticationCallback() {

        override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
            super.onAuthenticationError(errorCode, errString)
            mutableAuthenticationState.value = AuthenticationState.ERROR
        }

        override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
            super.onAuthenticationSucceeded(result)
            mutableAuthenticationState.value = AuthenticationState.SUCCESS
        }

        override fun onAuthenticationFailed() {
            super.onAuthenticationFailed()
            mutableAuthenticationState.value = AuthenticationState.STARTED
        }
    }

    internal val mutableAuthenticationState =
        MutableLiveData<AuthenticationState>(AuthenticationState.NOT_STARTED)
    val authenticationState: LiveData<AuthenticationState> = mutableAuthenticationState

    /**
     * Returns null and sets FAILED when the keystore, key or cipher is missing, or when
     * initialising the cipher for encryption throws, for example because the key was invalidated.
     */
    fun getCryptoObject() =
        runCatching {
            keystore?.load(null)
            secretKey?.let {
                cipher?.let {
                    it.init(Cipher.ENCRYPT_MODE, secretKey)
                    BiometricPrompt.CryptoObject(it)
                }
            }
        }.getOrNull()
            .also {
                if (it == null) {
                    mutableAuthenticationState.value = AuthenticationState.FAILED
                }
            }

    fun getAuthenticationCallback(): BiometricPrompt.AuthenticationCallback {
        return authenticationCallback
    }

    /**
     * This only moves the state from NOT_STARTED, so it never overwrites a later state.
     */
    fun authenticationStarted() {
        if (mutableAuthenticationState.value == AuthenticationState.NOT_STARTED) {
            mutableAuthenticationState.value = AuthenticationState.STARTED
        }
    }

    enum class AuthenticationState {
        NOT_STARTED,
        STARTED,
        ERROR,
        FAILED,
        SUCCESS,
    }
}
