package com.hp.ronin.print.level3

import android.net.Uri
import io.reactivex.rxjava3.disposables.Disposable
import kotlin.jvm.internal.Ref

internal class ReleaseResourceOnUploadError(
    private val bridge: RoamLevel2Bridge,
    private val fileName: Ref.ObjectRef<String?>,
    private val fileUri: Uri,
    private val subscription: Ref.ObjectRef<Disposable?>,
    private val callBack: JobUploadCallBack,
) : Function2<Throwable, Int?, Throwable> {
    /**
     * Returns the error unchanged so the caller's retry chain keeps the original failure.
     */
    override fun invoke(error: Throwable, retryCount: Int?): Throwable {
        // Resources are released and the error reported only on attempt 2
        if (retryCount == 2) {
            // A null message falls back to the error's string form.
            (error.message ?: error.toString()).let {
                bridge.releaseResourceOnError(
                    fileName.element,
                    fileUri,
                    it,
                    subscription.element
                )
                callBack.error(it)
            }
        }
        return error
    }
}
