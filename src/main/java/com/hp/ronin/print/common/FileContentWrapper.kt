/*
 * Wraps ContentResolver, MimeTypeMap and file streams in an injectable class, used to read a
 * content Uri's display name and MIME type and to open streams for copying it. getMimeType asks
 * the resolver first. If that fails, it guesses from the Uri's extension, then from the filename's
 * extension, and finally defaults to PDF.
 */
package com.hp.ronin.print.common

import android.content.ContentResolver
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap

import com.hp.ronin.print.di.ApplicationScoped

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

import javax.inject.Inject

import timber.log.Timber

@ApplicationScoped
class FileContentWrapper @Inject constructor() {

    fun getDisplayName(uri: Uri, contentResolver: ContentResolver): String? {
        val cursor = contentResolver.query(uri,
                null, null, null, null, null)
        // Only the first row is read. An empty cursor or a null query result yields a null name.
        val name = cursor?.use {
            if (it.moveToFirst()) {
                val displayName = it.getString(
                        it.getColumnIndex(OpenableColumns.DISPLAY_NAME))
                if (Timber.treeCount() > 0) {
                    Timber.d("Display Name: $displayName")
                }
                displayName
            } else null
        }
        cursor?.close()
        return name
    }

    fun openInputStream(contentResolver: ContentResolver, uri: Uri): InputStream? {
        return contentResolver.openInputStream(uri)
    }

    fun getMimeType(uri: Uri, filename: String, contentResolver: ContentResolver): String {
        return contentResolver.getType(uri) ?: getFileType(uri, filename)
    }

    private fun getFileType(uri: Uri, filename: String): String {
        // Content Uris often carry no extension in their text. In that case the text after the
        // last dot of the filename is used instead, so "report.docx" is looked up as "docx".
        val fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString())
        return if (!fileExtension.isNullOrEmpty()) {
            if (Timber.treeCount() > 0) {
                Timber.d("fileExtension is not null, getting mime type extension")
            }
            // An extension the map does not know falls back to "application/pdf"; the else branch
            // below does the same.
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension) ?: "application/pdf"
        } else {
            if (Timber.treeCount() > 0) {
                Timber.d("mimeType is null, trying to get mime type from extension")
            }
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(filename.substringAfterLast('.')) ?: "application/pdf"
        }
    }

    fun getFileOutputStream(file: File): FileOutputStream {
        return FileOutputStream(file)
    }
}
