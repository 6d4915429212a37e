/*
 * Picks which installed browser package should open a URL in a custom tab. getPackageNameToUse
 * collects the VIEW handlers for the URL and keeps those for which testPackage resolves the custom
 * tabs service. When nothing preferred or supported was found, it probes the fixed package
 * constants, then chooses one by a fixed priority. isPreferred and isSupported define which
 * packages count, appInstalledOrNot guards the probes, and hasSpecializedHandlerIntents decides
 * whether the system default may be honored.
 */
package com.hp.ronin.print.ui.custom

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.text.TextUtils

import timber.log.Timber

class CustomTabsHelper {
    companion object {

        private const val STABLE_PACKAGE = "com.android.chrome"
        private const val BETA_PACKAGE = "com.chrome.beta"
        private const val DEV_PACKAGE = "com.chrome.dev"
        private const val LOCAL_PACKAGE = "com.google.android.apps.chrome"
        private const val FIREFOX_PACKAGE = "org.mozilla.firefox"

        /**
         * Method that gets the best package to use for our custom tabs.
         */
        fun getPackageNameToUse(context: Context, url: String): String? {
            // Any exception in the lookup is caught below, logged only if a Timber tree is
            // planted, and turned into a null result.
            try {
                val pm = context.packageManager
                val activityIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                val defaultViewHandlerInfo = pm.resolveActivity(activityIntent, 0)
                var defaultBrowser: String? = null
                if (defaultViewHandlerInfo != null && defaultViewHandlerInfo.activityInfo != null) {
                    defaultBrowser = defaultViewHandlerInfo.activityInfo.packageName
                }


                // Get all apps that can handle VIEW intents.
                val resolvedActivityList = pm.queryIntentActivities(activityIntent, 0)
                val resolvedPackages = resolvedActivityList.map { it.activityInfo.packageName }

                val validPackageList: ArrayList<String> = ArrayList()

                // Each handler maps to its package name when it also exposes the custom tabs
                // service, or to null otherwise; the nulls are dropped when copying into
                // validPackageList.
                val testedPackageSupportingCustomTabs = resolvedPackages.map {
                    return@map testPackage(it, pm)
                }

                validPackageList.addAll(testedPackageSupportingCustomTabs.filterNotNull())

                // Fall back to the known Chrome packages when no preferred browser was found
                if (!(validPackageList.any { isPreferred(it) })) {

                    // These probes run only when no preferred package survived above, so none of
                    // them can already be in the list and no duplicate is added.
                    if (appInstalledOrNot(pm, STABLE_PACKAGE)) {
                        testPackage(STABLE_PACKAGE, pm)?.let { lucky ->
                            validPackageList.add(lucky)
                        }
                    }
                    if (appInstalledOrNot(pm, BETA_PACKAGE)) {
                        testPackage(BETA_PACKAGE, pm)?.let { lucky ->
                            validPackageList.add(lucky)
                        }
                    }
                    if (appInstalledOrNot(pm, DEV_PACKAGE)) {
                        testPackage(DEV_PACKAGE, pm)?.let { lucky ->
                            validPackageList.add(lucky)
                        }
                    }
                    if (appInstalledOrNot(pm, LOCAL_PACKAGE)) {
                        testPackage(LOCAL_PACKAGE, pm)?.let { lucky ->
                            validPackageList.add(lucky)
                        }
                    }
                }

                //Maybe we have supported but not preferred
                if (!(validPackageList.any { isSupported(it) })) {
                    // Reached only when the list holds neither a preferred package nor
                    // FIREFOX_PACKAGE.
                    if (appInstalledOrNot(pm, FIREFOX_PACKAGE)) {
                        testPackage(FIREFOX_PACKAGE, pm)?.let { lucky ->
                            validPackageList.add(lucky)
                        }
                    }
                }

                when {
                    validPackageList.isEmpty() -> return null
                    validPackageList.size == 1 -> return validPackageList[0]
                    // The default browser wins only if it is non-empty, no handler is registered
                    // for this URL specifically, it passed the service test and it is preferred.
                    // For example, with the list [other, BETA_PACKAGE] and other as the default,
                    // other is not preferred, so BETA_PACKAGE is returned below.
                    !TextUtils.isEmpty(defaultBrowser) &&
                            !hasSpecializedHandlerIntents(activityIntent, pm) &&
                            validPackageList.contains(defaultBrowser) &&
                            isPreferred(defaultBrowser) -> return defaultBrowser
                    validPackageList.contains(STABLE_PACKAGE) -> return STABLE_PACKAGE
                    validPackageList.contains(BETA_PACKAGE) -> return BETA_PACKAGE
                    validPackageList.contains(DEV_PACKAGE) -> return DEV_PACKAGE
                    validPackageList.contains(LOCAL_PACKAGE) -> return LOCAL_PACKAGE
                    validPackageList.contains(FIREFOX_PACKAGE) -> return FIREFOX_PACKAGE
                }
            } catch(e: Exception) {
                if (Timber.treeCount() > 0) {
                    Timber.w(e, "exception attempting to resolve custom tab")
                }
            }
            // Also reached when several packages remain and none of them is one of the constants,
            // because no branch above matches.
            return null
        }

        private fun testPackage(packageName: String, pm: PackageManager): String? {
            val serviceIntent = Intent()
            // An explicit intent restricted to one package, so resolveService returns non-null
            // only if that package declares a service for this action.
            serviceIntent.action = "android.support.customtabs.action.CustomTabsService"

            serviceIntent.setPackage(packageName)
            // Check if this package also resolves the Custom Tabs service.
            return if (pm.resolveService(serviceIntent, 0) != null) {
                packageName
            } else {
                null
            }

        }

        /**
         * The uri parameter holds a package name; getPackageInfo throws NameNotFoundException for
         * a package that is not installed, which maps to false.
         */
        private fun appInstalledOrNot(pm: PackageManager, uri: String): Boolean {
            try {
                pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES)
                return true
            } catch (e: PackageManager.NameNotFoundException) {
                // ignore
            }
            return false
        }

        /**
         * True for the four preferred packages and for FIREFOX_PACKAGE; null gives false.
         */
        private fun isSupported(packageName: String?): Boolean {
            return isPreferred(packageName) ||
                    when (packageName) {
                        FIREFOX_PACKAGE -> true
                        else -> false
                    }
        }

        private fun isPreferred(packageName: String?): Boolean {
            return when (packageName) {
                STABLE_PACKAGE -> true
                BETA_PACKAGE -> true
                DEV_PACKAGE -> true
                LOCAL_PACKAGE -> true
                else -> false
            }
        }

        /**
         * GET_RESOLVED_FILTER fills ResolveInfo.filter. A handler whose filter declares both data
         * authorities and data paths is registered for specific URLs, so finding one stops the
         * default browser from being chosen. A RuntimeException counts as finding none.
         */
        private fun hasSpecializedHandlerIntents(intent: Intent, packageManager: PackageManager): Boolean {
            try {
                val handlers: List<ResolveInfo> = packageManager.queryIntentActivities(
                        intent,
                        PackageManager.GET_RESOLVED_FILTER)
                if (handlers.isNotEmpty()) {
                    handlers.forEach {
                        val filter = it.filter
                        if (filter != null &&
                                filter.countDataAuthorities() != 0 && filter.countDataPaths() != 0 &&
                                it.activityInfo != null) {
                            return true
                        }

                    }
                }
            } catch (e: RuntimeException) {
                if (Timber.treeCount() > 0) {
                    Timber.w("Runtime exception while getting specialized handlers")
                }
            }
            return false
        }
    }
}
