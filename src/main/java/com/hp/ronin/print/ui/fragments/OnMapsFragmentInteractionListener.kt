package com.hp.ronin.print.ui.fragments

import com.hp.ronin.print.presenters.MapsPresenter

/**
 * Interface for communication between a fragment and its hosting activity.
 */
interface OnMapsFragmentInteractionListener {
    /**
     * Lets a fragment reach the presenter owned by its host activity.
     */
    fun getPresenter(): MapsPresenter?
    fun setActionBarTitle(resId: Int)
}
