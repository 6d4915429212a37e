/*
 * Lets the user pick a file through the system chooser, copies it locally through the presenter,
 * then offers paper size, duplex, color and copy-count choices before starting an upload. The
 * first onResume launches the chooser, and its result flows through fileChoserRequest into setFile
 * and presenter.copyFileLocal. On success, invalidateUI loads the server option lists and fills in
 * the screen. Selections are kept only as the text of the setting labels; paperSizeSetting and
 * duplexSetting map that text back to the server strings when the upload button calls
 * presenter.startUpload. A non-cancelable SimpleCompleteDialog follows, and closing it finishes
 * the activity.
 */
package com.hp.ronin.print.ui.activities

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import com.hp.ronin.print.R
import com.hp.ronin.print.common.FileTooLargeThrowable
import com.hp.ronin.print.common.Ronin
import com.hp.ronin.print.common.getFileLengthInKb
import com.hp.ronin.print.common.getFileLengthInMb
import com.hp.ronin.print.common.getMediaSizeResourceWithReplacement
import com.hp.ronin.print.common.getPlurals
import com.hp.ronin.print.databinding.HprActivityUploadBinding
import com.hp.ronin.print.di.ActivityModule
import com.hp.ronin.print.di.Injector
import com.hp.ronin.print.ui.dialogs.ICloseSimpleDialog
import com.hp.ronin.print.ui.dialogs.SimpleCompleteDialog
import com.hp.ronin.print.ui.presenters.UploadPresenter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import java.io.File
import java.util.Locale
import javax.inject.Inject
import timber.log.Timber

class UploadActivity : BaseActivity(), ICloseSimpleDialog {

    companion object {
        /**
         * Returned by getBackStackTag as this activity's back stack tag.
         */
        private const val BACK_STACK_ROOT_TAG = "INBOX_ROOT_TAG"
    }

    @Inject
    lateinit var presenter: UploadPresenter

    /**
     * Set once the chooser has launched, so returning to onResume does not open it a second time.
     */
    private var hasLaunchedForResult = false
    /**
     * Set when the chooser returns anything other than RESULT_OK; the following onResume then
     * finishes the activity.
     */
    private var canceled = false

    /**
     * Raw option strings from the server, filled by invalidateUI; a dialog's chosen index is
     * looked up in these lists.
     */
    private val paperSizesServer = arrayListOf<String>()
    private val duplexChoicesServer = arrayListOf<String>()

    private var file: File? = null
    private var fileType: String = ""

    private var copyCount = 1

    private fun setCopyCount(value: Int) {
        // Keeps at least one copy: pressing minus at 1 passes 0, which is stored as 1, and the
        // label is refreshed with the one/many plural form.
        copyCount = if (value < 1) 1 else value
        binding.uploadCopies.text = getPlurals(R.string.hpr_print_copies_one,
            R.string.hpr_print_copies_many, copyCount, copyCount)
    }

    private var filename: String? = null
    private val cleanup: CompositeDisposable = CompositeDisposable()

    /**
     * Registered while the activity is being constructed, because result launchers must be
     * registered before the activity starts.
     */
    val fileChoserRequest: ActivityResultLauncher<Intent> = this.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (Timber.treeCount() > 0) Timber.d("Permission Request Result = ${result}")
        if (result.resultCode == Activity.RESULT_OK)  {
            setFile(result)
        } else {
            canceled = true
        }
    }

    lateinit var binding: HprActivityUploadBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = HprActivityUploadBinding.inflate(this.layoutInflater)
        setContentView(binding.root)
        Injector.get().newActivityComponent(ActivityModule(this)).inject(this)

        // Setup the toolbar
        setSupportActionBar(binding.uploadToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // In right-to-left locales the three row arrows are turned 180 degrees so they point the
        // other way.
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            binding.paperSizeArrow.rotation = 180f
            binding.duplexArrow.rotation = 180f
            binding.colorArrow.rotation = 180f
        }

        binding.uploadPlus.root.setOnClickListener {
            setCopyCount(copyCount.plus(1))
        }
        binding.uploadMinus.root.setOnClickListener {
            setCopyCount(copyCount.minus(1))
        }

        binding.uploadPaperSize.setOnClickListener {
            if (paperSizesServer.isEmpty()) {
                return@setOnClickListener
            }

            // Dialog items are display labels. The preselected index is the current label's
            // position, and indexOf yields -1 when nothing matches, which leaves no item checked.
            val sizes = paperSizesServer.mapNotNull { getMediaSizeResourceWithReplacement(it) }.toTypedArray()
            val currentSetting = getMediaSizeResourceWithReplacement(paperSizeSetting())
            val builder = AlertDialog.Builder(it.context)
            builder.setSingleChoiceItems(sizes, sizes.indexOf(currentSetting)) { di, index ->
                val size = paperSizesServer[index]
                selectPaperSize(size)
                di.dismiss()
            }
            val dialog = builder.create()
            dialog.show()
        }

        binding.uploadDuplex.setOnClickListener {
            if (duplexChoicesServer.isEmpty()) {
                return@setOnClickListener
            }

            val duplexes = duplexChoicesServer.mapNotNull { getMediaSizeResourceWithReplacement(it) }.toTypedArray()
            val currentSetting = getMediaSizeResourceWithReplacement(duplexSetting())
            val builder = AlertDialog.Builder(it.context)
            builder.setSingleChoiceItems(duplexes, duplexes.indexOf(currentSetting)) { di, index ->
                val duplexSetting = duplexChoicesServer[index]
                selectDuplex(duplexSetting)
                di.dismiss()
            }
            val dialog = builder.create()
            dialog.show()
        }

        binding.uploadColor.setOnClickListener {
            val builder = AlertDialog.Builder(it.context)
            val colorSettings = arrayOf(
                getString(R.string.color),
                getString(R.string.hpr_black_white)
            )
            // The color choice is stored only as the label text, and the upload handler compares
            // that text with R.string.color to turn it back into a boolean.
            builder.setSingleChoiceItems(colorSettings, colorSettings.indexOf(colorSetting())) { di, index ->
                val colorSelection = colorSettings[index].toString()
                selectColor(colorSelection)
                di.dismiss()
            }
            val dialog = builder.create()
            dialog.show()
        }

        binding.uploadButton.setOnClickListener {
            val paperSize = paperSizeSetting()
            val duplex = duplexSetting()
            // True only when the label reads exactly the color string; any other text, including
            // empty, means black and white.
            val color = (colorSetting() == getString(R.string.color))

            presenter.startUpload(applicationContext, file, filename, fileType, duplex, color, paperSize, copyCount)
            // The dialog cannot be cancelled, so the user leaves through close or dialogStopped,
            // and both finish the activity.
            SimpleCompleteDialog.newInstance(cancelable = false).show(supportFragmentManager, "SIMPLE_COMPLETE_DIALOG")
        }
    }

    override fun onResume() {
        super.onResume()
        // A cancelled chooser ends the screen. Otherwise the chooser opens only if it has not been
        // launched yet.
        if (canceled) {
            this.finish()
        } else if(!hasLaunchedForResult) {
            this.getFile()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes the settings subscriptions that invalidateUI added.
        cleanup.clear()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Once back has been handled, asks the presenter to remove the local copy of the chosen
        // file; the result is only logged.
        presenter.deleteOnCancel(file)
            .subscribe( {
                if (Timber.treeCount() > 0) Timber.d("Completed deleting ${file?.path}")
            }, {
                if (Timber.treeCount() > 0) Timber.d(it,"error deleting ${file?.path}")
            } )
    }

    override fun getBackStackTag(): String {
        return BACK_STACK_ROOT_TAG
    }

    private fun setFile(result: ActivityResult) {
        if (Timber.treeCount() > 0) Timber.d("starting upload ${result.data?.data}")
        // With no URI, the method returns without setting canceled, so the screen stays open with
        // no file.
        val uri = result.data?.data ?:  run {
            if (Timber.treeCount() > 0) Timber.d("no UriData")
            return
        }

        if (Timber.treeCount() > 0) Timber.d("File Uri: $uri")

        // Results are observed on the main thread so the fields and views can be updated. On
        // success, filename, MIME type and file are stored and copies reset to 1 before
        // invalidateUI refreshes the screen.
        presenter.copyFileLocal(uri, applicationContext, contentResolver)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                filename = it.filename
                fileType = it.mimeType
                file = it.file
                setCopyCount(1)
                if (Timber.treeCount() > 0) Timber.d("successfully copied $it")
                invalidateUI()
            }, {
                if (Timber.treeCount() > 0) Timber.d(it, "error with file copy")

                // An oversized file shows a dialog and label naming the upload limit in MB. Any
                // other error shows a generic upload error.
                if (it is FileTooLargeThrowable) {
                    SimpleCompleteDialog.newInstance(R.string.max_file_size_exceeded, Ronin.Wander.WANDER_MAX_FILE_SIZE_UPLOAD_MB.toString(), false, false).show(supportFragmentManager, "SIMPLE_COMPLETE_DIALOG")
                    binding.uploadFilename.text = getString(R.string.max_file_size_exceeded, Ronin.Wander.WANDER_MAX_FILE_SIZE_UPLOAD_MB.toString())
                } else {
                    SimpleCompleteDialog.newInstance(R.string.hpr_upload_error, cancelable = false).show(supportFragmentManager, "SIMPLE_COMPLETE_DIALOG")
                    binding.uploadFilename.text = getString(R.string.hpr_upload_error)
                }

            })
    }

    /**
     * Closing the completion or error dialog also ends the activity.
     */
    override fun close(dialog: SimpleCompleteDialog) {
        dialog.dismiss()
        finish()
    }

    override fun dialogStopped() {
        finish()
    }

    private fun selectPaperSize(paperSizeSetting: String) {
        binding.uploadPaperSizeSetting.text = getMediaSizeResourceWithReplacement(paperSizeSetting)
    }

    private fun selectDuplex(duplexSetting: String) {
        binding.uploadDuplexSetting.text = getMediaSizeResourceWithReplacement(duplexSetting)
    }

    private fun selectColor(colorSetting: String) {
        binding.uploadColorSetting.text = colorSetting
    }

    /**
     * Maps the displayed label back to its server string by comparing each option's label with it;
     * returns "" when nothing matches, for example before the settings have loaded.
     */
    private fun paperSizeSetting(): String {
        return paperSizesServer.firstOrNull {
            getMediaSizeResourceWithReplacement(it) == binding.uploadPaperSizeSetting.text
        } ?: ""
    }

    private fun duplexSetting(): String {
        return duplexChoicesServer.firstOrNull {
            getMediaSizeResourceWithReplacement(it) == binding.uploadDuplexSetting.text
        } ?: ""
    }

    private fun colorSetting(): String {
        return binding.uploadColorSetting.text?.toString() ?: ""
    }

    private fun invalidateUI() {
        cleanup.add(
            presenter.getUploadSettingsRx()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (Timber.treeCount() > 0) Timber.d("setPrintSettings")
                    // addAll appends rather than replaces, so each call to invalidateUI adds the
                    // server lists again.
                    paperSizesServer.addAll(it.mediaSizeList)
                    duplexChoicesServer.addAll(it.sidesList)

                    // The first server entry of each list becomes the default shown selection.
                    selectPaperSize(paperSizesServer[0])
                    selectDuplex(duplexChoicesServer[0])
                },  {
                    if (Timber.treeCount() > 0) Timber.w(it, "error getting upload Settings")
                })
        )

        // The upload button is enabled only once a non-empty filename has been set.
        if (!filename.isNullOrEmpty()) {
            binding.uploadButton.isEnabled = true
            binding.uploadFilename.text = filename
        }

        val size = file?.length()
        binding.uploadSize.text = if (size != null && size > 0) {
            // Integer division decides the unit: 500000 bytes gives 0 and is shown in KB, while
            // 2500000 bytes gives 2 and is shown in MB.
            if (size / 1000000 < 1L) {
                getString(R.string.hpr_size_kb_param, size.getFileLengthInKb())
            } else {
                getString(R.string.hpr_size_mb_param, size.getFileLengthInMb())
            }
        } else ""

        // Color is reset to the full-color label on every refresh.
        binding.uploadColorSetting.text = getString(R.string.color)
    }

    private fun getFile() {
        val getContentIntent = Intent(Intent.ACTION_GET_CONTENT)
            .setType("*/*")
            .putExtra(Intent.EXTRA_MIME_TYPES, presenter.getSupportedTypes())
            .addCategory(Intent.CATEGORY_OPENABLE)


        try {
            fileChoserRequest.launch(Intent.createChooser(getContentIntent,getString(R.string.hpr_select_file_upload)))
            // Set only after a successful launch. If no activity can handle the chooser, the flag
            // stays false and the next onResume tries again.
            hasLaunchedForResult = true
        } catch (ex: ActivityNotFoundException) {
            if (Timber.treeCount() > 0) Timber.d("activity not found - now what?")
        }

    }
}
