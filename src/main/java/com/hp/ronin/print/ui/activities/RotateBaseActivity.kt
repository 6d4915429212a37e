/*
 * Keeps one presenter across activity recreation by holding it in a retained Loader. initLoader
 * registers the loader under loaderId; the loader builds the presenter once from the lazy factory
 * and redelivers it on later starts. onLoadFinished stores and initializes it, and a reset stops
 * and tears it down.
 */
package com.hp.ronin.print.ui.activities

import android.content.Context
import android.os.Bundle

import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader

import dagger.Lazy

import timber.log.Timber

abstract class RotateBaseActivity<Q : PresenterBase> : BasePresenterActivity<Q>(),
    LoaderManager.LoaderCallbacks<Q> {
    companion object {
        const val JOBS_ACTIVITY_ID = 13
    }
    abstract val loaderId: Int

    override fun initLoader() {
        LoaderManager.getInstance(this).initLoader(loaderId, null, this)
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Q> {
        return PresenterLoader<Q>(applicationContext, lazyPresenter)
    }

    override fun onLoaderReset(loader: Loader<Q>) {
        presenter = null
    }

    override fun onLoadFinished(loader: Loader<Q>, data: Q) {
        presenter = data
        presenter?.initPresenter()
        onLoaderFinishedAndPresenterAvailable()
    }

    class PresenterLoader<T : PresenterBase>(
        context: Context,
        private val factory: Lazy<T>
    ) : Loader<T>(context) {
        private var presenter: T? = null

        override fun onStartLoading() {
            // Reuses the cached presenter if there is one; only a start with a null presenter
            // builds one through forceLoad.
            presenter?.let { deliverResult(it) } ?: run { forceLoad() }
        }

        override fun onForceLoad() {
            presenter = factory.get()
            deliverResult(presenter)
        }

        override fun onReset() {
            if (Timber.treeCount() > 0) Timber.d("onRESET")
            // Stops before deinitializing, and clearing the field makes a later start build a
            // fresh presenter.
            presenter?.stopPresenter()
            presenter?.deInitPresenter()
            presenter = null
        }
    }
}
