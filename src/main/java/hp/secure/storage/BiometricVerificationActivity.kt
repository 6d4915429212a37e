/*
 * Shows a system prompt for strong biometrics or the device credential and reports the outcome to
 * the launching activity as a result code. The activity only reacts to authenticationState from
 * BiometricViewModel. The initial NOT_STARTED value builds and launches the prompt, STARTED waits,
 * and the other states set RESULT_OK or RESULT_CANCELED and then finish. Because the state lives
 * in the ViewModel, an activity that is recreated while the state is STARTED does not launch a
 * second prompt.
 */
package hp.secure.storage

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat

class BiometricVerificationActivity : AppCompatActivity() {

    private val viewModel: BiometricViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(null)

        viewModel.authenticationState.observe(this, {
            when (it) {
                BiometricViewModel.AuthenticationState.STARTED -> {
                    // No-op. Authentication is waiting for a user interaction.
                }
                // A missing crypto object ends here, so the caller only ever gets RESULT_CANCELED
                // or RESULT_OK.
                BiometricViewModel.AuthenticationState.FAILED -> {
                    setResult(Activity.RESULT_CANCELED)
                    finish()
                }
                // ERROR is set by the prompt's error callback, which also covers the user
                // dismissing the prompt, so dismissing it counts as a cancellation.
                BiometricViewModel.AuthenticationState.ERROR -> {
                    setResult(Activity.RESULT_CANCELED)
                    finish()
                }
                BiometricViewModel.AuthenticationState.SUCCESS -> {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
                else -> {
                    val promptInfo = BiometricPrompt.PromptInfo.Builder()
                        .setTitle(intent.getStringExtra(Intent.EXTRA_TITLE).let { title ->
                            if (title.isNullOrBlank()) {
                                packageManager.getApplicationLabel(applicationInfo)
                            } else {
                                title
                            }
                        })
                        .setDescription(intent.getStringExtra(Intent.EXTRA_SUBJECT) ?: "")
                        .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG or BiometricManager.Authenticators.DEVICE_CREDENTIAL)
                        .build()

                    // Moving to STARTED before the crypto object is fetched means this branch
                    // cannot run again for the same ViewModel, even if getCryptoObject then sets
                    // FAILED.
                    viewModel.authenticationStarted()

                    viewModel
                        .getCryptoObject()
                        ?.let { cryptoObject ->
                            BiometricPrompt(
                                this,
                                ContextCompat.getMainExecutor(this),
                                viewModel.getAuthenticationCallback()
                            ).authenticate(promptInfo, cryptoObject)
                        }
                }
            }
        })
    }
}
