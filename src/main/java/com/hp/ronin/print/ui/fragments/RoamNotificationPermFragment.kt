package com.hp.ronin.print.ui.fragments

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import com.hp.ronin.print.R
import com.hp.ronin.print.common.SharedPrefPersister
import com.hp.ronin.print.databinding.HprViewPermissionsBinding
import com.hp.ronin.print.di.FragmentModule
import com.hp.ronin.print.di.Injector
import com.hp.ronin.print.presenters.RoamPresenter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import timber.log.Timber
import java.util.Locale
import javax.inject.Inject

/**
 *  Notification Permissions Fragment
 */
class RoamNotificationPermFragment : RoamBaseFragment() {

    companion object {
        const val TAG = "Notification_Permission_Fragment"
        fun newInstance(): RoamNotificationPermFragment = RoamNotificationPermFragment()
    }

    @Inject lateinit var presenter: RoamPresenter
    @Inject lateinit var sharePrefPresister: SharedPrefPersister

    private var _binding: HprViewPermissionsBinding? = null
    private val binding get() = _binding ?: throw IllegalArgumentException("View not bound")
    private val cleanup = CompositeDisposable()

    /**
     * Registered as a property so the launcher exists before the fragment reaches STARTED, as the
     * Activity Result API requires. A null result leaves the user on this screen.
     */
    private val requestPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean? ->
            if (Timber.treeCount() > 0) {
                Timber.d("Result = $isGranted")
            }
            isGranted?.let {
                // Either answer moves on, so a denial continues the same way as the Skip button.
                moveToNext(if (it) presenter.notificationPermissionGrantedRx() else presenter.notificationPermissionSkipRx())
            }
        }

    /**
     * Fragment is being created for the first time
     *
     * @param savedInstanceState Previous state bundle
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.get().newFragmentComponent(FragmentModule(this)).inject(this)
    }

    /**
     * Fragment is being inflated
     *
     * @param inflater The layout inflater
     * @param container The parent container
     * @param savedInstanceState Previous state bundle
     *
     * @return view - fragment view created
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = HprViewPermissionsBinding.inflate(inflater, container, false)
        // In right-to-left locales the back arrow is turned 180 degrees so it points the other
        // way.
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            binding.alignedBack.rotation = 180f
        }

        binding.permissionTitle.text = getString(R.string.know_when_job_ready)
        binding.permissionText.text = getString(R.string.to_use_roam_enable_notifications)
        binding.permissionAnimation.setAnimation(R.raw.hpr_notification_animation)
        binding.permissionAllow.text = getString(R.string.allow_notifications_button)

        return binding.root
    }

    /**
     * Fragment has been inflated and the view created
     *
     * @param view The inflated view
     * @param savedInstanceState Previous state bundle
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.permissionAllow.setOnClickListener {
            // This screen's text already serves as the rationale, so tapping Allow launches the
            // request whether or not the system expects a rationale.
            requestPermissionLauncher.launch("android.permission.POST_NOTIFICATIONS")
        }

        binding.permissionSkip.setOnClickListener {
            moveToNext(presenter.notificationPermissionSkipRx())
        }

        binding.alignedBack.setOnClickListener {
            roamActivity?.finishFragment()
        }
    }

    /**
     * Fragment has been resumed
     */
    override fun onResume() {
        super.onResume()
        presenter.startPresenter()

        // If the permission is not needed, this takes the granted route at once and returns before
        // any back-button setup.
        if (!permissionHelper.needsNotificationPermissions()) {
            moveToNext(presenter.notificationPermissionGrantedRx())
            return
        }

        if (presenter.showBackButton()) {
            binding.alignedBack.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift.
            binding.alignedBack.visibility = View.INVISIBLE
        }
    }

    /**
     * Fragment has been paused
     */
    override fun onPause() {
        presenter.stopPresenter()
        // clear() cancels pending routing so startUi is not called after pause. Unlike dispose(),
        // it leaves the container usable for later moveToNext calls.
        cleanup.clear()
        super.onPause()
    }

    /**
     * Move to the next UI screen
     *
     * @param observable - next UI prefix Rx observable
     */
    private fun moveToNext(observable: Observable<String>) {
        // Results are handled on the main thread because startUi changes the screen. An error is
        // only logged, and the user stays here.
        val disposable = observable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                roamActivity?.startUi(it)
            }, {
                if (Timber.treeCount() > 0) {
                    Timber.d(it, "moveToNext Error:")
                }
            })
        cleanup.add(disposable)
    }
}
