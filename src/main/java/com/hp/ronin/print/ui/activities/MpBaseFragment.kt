/*
 * Base fragment for the manage-printers screens. It opts into the options menu and clears that
 * menu before the superclass builds it. It also gives a keyboard-dismiss helper that runs before
 * navigation, back handling and Up, and lets subclasses add a SnackFragment once. Subclasses
 * supply the view whose window token is used to hide the keyboard.
 */
package com.hp.ronin.print.ui.activities

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.hp.ronin.print.ui.fragments.ActionBarFragment
import com.hp.ronin.print.ui.fragments.SnackFragment
import timber.log.Timber

abstract class MpBaseFragment : ActionBarFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing comes first, so the superclass and subclasses build on an empty menu instead of
        // items left by the activity or other fragments.
        optionsMenuCleanup(menu)

        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Subclasses can override this to keep some items; a null menu is ignored.
     */
    open fun optionsMenuCleanup(menu: Menu?) {
        menu?.clear()
    }

    fun moveToFragment(function: () -> Unit) {
        dismissKeyboard()
        function()
    }

    fun dismissKeyboard() {
        // When the fragment is detached, context is null and nothing is hidden; a null keyboard
        // view also passes a null token.
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager?
        imm?.hideSoftInputFromWindow(
            getKeyboardView()?.windowToken,
            0
        )
    }

    open fun onBackPressed(): Boolean {
        Timber.d("onBackPressed")
        dismissKeyboard()

        // Always reports false after handing the press to the activity, and does nothing more when
        // the fragment has no activity.
        activity?.onBackPressed()
        return false
    }

    fun returnToPrinterList() {
        // Flag 0 pops every entry above MPL_PRINTER_LIST but keeps that entry, so the printer list
        // becomes the visible screen again.
        parentFragmentManager.popBackStack("MPL_PRINTER_LIST", 0)
    }

    fun addSnackFragment(savedInstanceState: Bundle?, viewId: Int) {
        if (savedInstanceState == null) {
            // An existing SnackFragment found by tag is reused; only if none exists is a new one
            // built. replace makes sure viewId holds just this fragment.
            val fragment = childFragmentManager.findFragmentByTag("Snack_Fragment")
                ?: SnackFragment.newInstance(true, true, false)
            (fragment as? SnackFragment)?.let { snackFragment ->
                childFragmentManager.beginTransaction().replace(viewId, snackFragment, "Snack_Fragment").commit()
            }
        }
    }

    abstract fun getKeyboardView(): View?
}
