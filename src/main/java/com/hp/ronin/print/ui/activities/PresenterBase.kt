/*
 * Gives presenters empty lifecycle hooks to override; only initPresenter and deInitPresenter do
 * anything, and all they do is log.
 */
package com.hp.ronin.print.ui.activities

import com.hp.ronin.print.utils.Timber

open class PresenterBase {

    open fun initPresenter() {
        if (Timber.treeCount > 0) Timber.d("initPresenter")
    }

    open fun startPresenter() = Unit

    open fun resumed() = Unit

    open fun paused() = Unit

    open fun stopPresenter() = Unit

    open fun deInitPresenter() {
        if (Timber.treeCount > 0) Timber.d("deInitPresenter")
    }
}
