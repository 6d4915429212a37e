/*
 * Shows the splash layout and, on each resume, asks the presenter which screen comes next, then
 * passes that screen name to the hosting activity's startUi. The presenter's work is subscribed on
 * the computation scheduler and its result is observed on the main thread. Any error falls back to
 * the not-logged-in screen name, and an HTTP error is also shown as a toast. Subscriptions are
 * held in one CompositeDisposable that onPause clears, so a paused fragment gets no result and
 * each resume starts a fresh request.
 */
package com.hp.ronin.print.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.hp.ronin.print.R
import com.hp.ronin.print.di.FragmentModule
import com.hp.ronin.print.di.Injector
import com.hp.ronin.print.presenters.RoamPresenter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import retrofit2.HttpException
import timber.log.Timber
import javax.inject.Inject

/**
 *  Handles the Roam splash Fragment
 */

class SplashFragment : RoamBaseFragment() {

    companion object {
        fun newInstance(): SplashFragment {
            return SplashFragment()
        }
    }

    @Inject lateinit var presenter: RoamPresenter

    private val cleanup = CompositeDisposable()

    /**
     * Fragment is being created for the first time
     *
     * @param savedInstanceState Previous run state bundle
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must happen here, before onResume reads the lateinit presenter; otherwise that
        // read would throw.
        Injector.get().newFragmentComponent(FragmentModule(this)).inject(this)
    }

    /**
     * Fragment is being create and inflated
     *
     * @param inflater The layout inflater
     * @param container The parent container
     * @param savedInstanceState Previous run state bundle
     *
     * @return view - newly created view
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.hpr_fragment_splash, container, false)
    }

    /**
     * Fragment has been resumed
     */
    override fun onResume() {
        super.onResume()
        if (Timber.treeCount() > 0) {
            Timber.d("onResume")
        }

        // This runs on every resume, not only the first display, so returning to this fragment
        // repeats the request.
        val disposable = presenter
            .splashResumedRx()
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (Timber.treeCount() > 0) {
                    Timber.d("got splashResumedRx: $it")
                }
                roamActivity?.startUi(it)
            }, {
                if (Timber.treeCount() > 0) {
                    Timber.d(it, "exception on SplashResumed")
                }
                // Only HTTP failures get a toast, built from status code and message, e.g.
                // "exception on Login: 401 : Unauthorized".
                if (it is HttpException) {
                    val msg = "exception on Login: ${it.code()} : ${it.message()}"
                    if (Timber.treeCount() > 0) {
                        Timber.d("error message: $msg")
                    }
                    Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
                }
                // Reached for every error type, so any failure sends the user to the not-logged-in
                // screen.
                roamActivity?.startUi("SPLASH_COMPLETE_NOT_LOGGED_IN")
            })
        cleanup.add(disposable)

    }

    /**
     * Fragment has been paused
     */
    override fun onPause() {
        super.onPause()
        if (Timber.treeCount() > 0) {
            Timber.d("onPause")
        }
        // clear() disposes pending work but leaves the container usable, so the next onResume can
        // add to it again.
        cleanup.clear()
    }
}
