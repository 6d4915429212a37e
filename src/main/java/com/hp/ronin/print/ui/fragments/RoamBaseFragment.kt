/*
 * Base for Roam fragments: while attached it keeps the host activity as roamActivity when that
 * host implements IRoamActivity, and drops it on detach. It also offers helpers to install a
 * toolbar as the support action bar and to hide the soft keyboard.
 */
package com.hp.ronin.print.ui.fragments

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.hp.ronin.print.ui.activities.IRoamActivity

import timber.log.Timber

/**
 * RoamBaseFragment. Base class for every Roam Fragment
 */
open class RoamBaseFragment : BaseFragment() {
    /**
     * Non-null only between onAttach and onDetach, and only when the host implements
     * IRoamActivity, so subclasses must null-check it, as the click and stream callbacks do.
     */
    var roamActivity: IRoamActivity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Timber.treeCount() > 0) {
            Timber.d("onCreate")
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is IRoamActivity) {
            roamActivity = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        roamActivity = null
    }

    fun setActionBar(toolbar: Toolbar?, setDisplayHomeAsUpEnabled: Boolean = true) {
        (activity as? AppCompatActivity)?.setSupportActionBar(toolbar)
        (activity as? AppCompatActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(
            setDisplayHomeAsUpEnabled
        )
    }

    internal fun dismissKeyboard(view: View) {
        val imm = (context?.getSystemService(Context.INPUT_METHOD_SERVICE)) as? InputMethodManager
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }

}
