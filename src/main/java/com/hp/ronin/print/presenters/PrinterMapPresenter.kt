/*
 * Presenter whose CompositeDisposable is cleared in stopPresenter before the base stop runs;
 * clear, unlike dispose, leaves it reusable.
 */
package com.hp.ronin.print.presenters

import com.hp.ronin.print.ui.activities.PresenterBase

import io.reactivex.rxjava3.disposables.CompositeDisposable

import javax.inject.Inject

class PrinterMapPresenter @Inject constructor() : PresenterBase() {

    private val compositeDisposable = CompositeDisposable()

    override fun stopPresenter() {
        compositeDisposable.clear()
        super.stopPresenter()
    }
    fun getMapPrinters() {
    }
}
