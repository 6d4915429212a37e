package com.hp.ronin.print.level3

import android.net.Uri
import io.reactivex.rxjava3.disposables.Disposable
import kotlin.jvm.internal.Ref

/**
 * Error handler of the content-uri upload: releases the resources of the failed upload and
 * reports the error message, or "EMPTY" when the throwable carries no message.
 */
internal class RoamLevel2BridgeUploadJobContentUriOnError(
    private val callBack: JobUploadCallBack,
    private val bridge: RoamLevel2Bridge,
    private val fileName: Ref.ObjectRef<String>,
    private val fileUri: Uri,
    private val subscription: Ref.ObjectRef<Disposable?>
) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        // Resources are always released; a message-less error reports "EMPTY".
        val msg = it.message ?: "EMPTY"
        bridge.releaseResourceOnError(fileName.element, fileUri, msg, subscription.element)
        callBack.error(msg)
    }
}
