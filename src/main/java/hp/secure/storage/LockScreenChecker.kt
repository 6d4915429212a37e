package hp.secure.storage

import android.app.KeyguardManager
import android.content.Context
import android.content.Intent

object LockScreenChecker {
    /**
     * Return an intent you can use with startActivity, to prompt the user for
     * their device credentials.
     */
    @JvmStatic
    fun getCredentialsLockIntent(context: Context): Intent {
        return getCredentialsLockIntent(context, null)
    }

    /**
     * Return an intent you can use with startActivity, to prompt the user for
     * their device credentials.
     */
    @JvmStatic
    fun getCredentialsLockIntent(context: Context, title: String?): Intent {
        return getCredentialsLockIntent(context, title, null)
    }

    /**
     * Return an intent you can use with startActivity, to prompt the user for
     * their device credentials.
     */
    @JvmStatic
    fun getCredentialsLockIntent(
        context: Context, title: String?,
        description: String?,
    ): Intent {
        return Intent(context, BiometricVerificationActivity::class.java)
            .putExtra(Intent.EXTRA_TITLE, title)
            .putExtra(Intent.EXTRA_SUBJECT, description)
    }

    /**
     * Function to check if there is any device lock screen credentials.
     */
    @JvmStatic
    fun isKeyguardSecure(context: Context): Boolean {
        var retval = false
        val keyguardManager =
            context.getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager

        if (keyguardManager != null) {
            retval = keyguardManager.isDeviceSecure
        }
        return retval
    }
}
