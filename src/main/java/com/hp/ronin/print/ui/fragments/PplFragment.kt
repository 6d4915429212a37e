/*
 * Shows a screen whose PPL name entry, when tapped, selects a Printer flagged isPpl on the inbox
 * host and then returns to the inbox. onCreate injects dependencies through a fragment component
 * obtained from Injector, before any view exists. The view binding is valid only from onCreateView
 * until onDestroyView. The composite disposable is cleared on each pause.
 */
package com.hp.ronin.print.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.hp.ronin.print.databinding.HprViewPplBinding
import com.hp.ronin.print.di.FragmentModule
import com.hp.ronin.print.di.Injector
import com.hp.ronin.print.level2.Printer
import io.reactivex.rxjava3.disposables.CompositeDisposable
import timber.log.Timber

/**
 * Use the [PplFragment] factory method to
 * create an instance of this fragment.
 */
class PplFragment : InboxFragment() {
    private var bindingImpl: HprViewPplBinding? = null
    private val binding: HprViewPplBinding
        get() = bindingImpl ?: throw IllegalArgumentException("View not bound")

    private val cleanup = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection happens in onCreate so injected members are set before onCreateView and
        // onViewCreated run.
        with(Injector.get()) {
            newFragmentComponent(FragmentModule(this@PplFragment)).inject(this@PplFragment)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = HprViewPplBinding.inflate(inflater, container, false).apply {
        bindingImpl = this
    }.root

    override fun onDestroyView() {
        super.onDestroyView()
        bindingImpl = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.pplName.setOnClickListener {
            if (Timber.treeCount() > 0) Timber.d("clicked: ")

            // Selects a placeholder PPL printer
            inbox?.selectPrinter(Printer("fake ppl printer").apply {
                // Flag and name are set inside apply, so selectPrinter receives the printer
                // already configured.
                isPpl = true
                name = "Fake PPL Printer"
            })

            // Runs after selection so the inbox opens with this printer chosen; if inbox is null,
            // both calls are skipped.
            inbox?.goToInbox()
        }
    }

    override fun onResume() {
        super.onResume()
        if (Timber.treeCount() > 0) Timber.d("onResume:")
    }

    override fun onPause() {
        super.onPause()
        if (Timber.treeCount() > 0) Timber.d("onPause: ")
        // clear rather than dispose, so the same container can take new subscriptions after the
        // next resume.
        cleanup.clear()
    }

    override fun onStop() {
        super.onStop()
        if (Timber.treeCount() > 0) Timber.d("onStop: ")
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment.
         *
         * @return A new instance of fragment PplFragment.
         */
        fun newInstance() = PplFragment()
    }

}
