/*
 * Builds upload request bodies from a file and wraps each in ProgressRequestBody along with the
 * caller's emitter; the factory is marked application scoped.
 */
package com.hp.ronin.print.level2

import com.hp.ronin.print.di.ApplicationScoped
import io.reactivex.rxjava3.core.FlowableEmitter
import java.io.File
import javax.inject.Inject
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

@ApplicationScoped
class ProgressRequestBodyFactory @Inject constructor() {

    fun getFullBodyWithProgress(
        file: File,
        fileType: String?,
        emitter: FlowableEmitter<Double>
    ): RequestBody {
        // A null or unparsable type string leaves the body without a media type.
        val fullBody = file.asRequestBody(fileType?.toMediaTypeOrNull())

        return ProgressRequestBody(fullBody, emitter)
    }
}
