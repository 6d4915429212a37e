package com.hp.ronin.print.ui.activities

import dagger.Lazy
import javax.inject.Inject

/**
 * Base presenter activity class that implements some convenience functions
 */
abstract class BasePresenterActivity<Q : PresenterBase> : BaseActivity() {

  /**
   * Dagger's Lazy builds the presenter on the first get() and returns the same instance after
   * that.
   */
  @Inject
  lateinit var lazyPresenter: Lazy<Q>
  var presenter : Q? = null

  /**
   * presenter stays null until this runs, and the hook fires only after it is set.
   */
  open fun initLoader() {
    presenter = lazyPresenter.get()
    onLoaderFinishedAndPresenterAvailable()
  }

}
