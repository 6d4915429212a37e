package standin

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * Installs the [AndroidKeyStoreProvider] stand-in at the start of every Robolectric test's
 * application set-up, before the manifest's Application and ContentProviders are created.
 * Robolectric finds it through META-INF/services/org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin.
 */
class AndroidKeyStorePlugin : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() = AndroidKeyStoreProvider.install()
}
