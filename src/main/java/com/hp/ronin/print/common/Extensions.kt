/*
 * Kotlin extension helpers that join collections into text, pick singular or plural string
 * resources by count, and look up strings by resource name. They also render HTML, parse and
 * format dates, and convert byte counts to kilo- and megabytes. The plural helpers treat a size of
 * 0 or 1 as singular and anything larger as plural. The media-size lookup goes through the private
 * name-based resolver lower down.
 */
package com.hp.ronin.print.common

import android.content.Context
import android.text.Spanned

import androidx.annotation.StringRes
import androidx.core.text.HtmlCompat

import com.hp.ronin.print.R

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Appends each item followed by the delimiter, then strips the one trailing delimiter. For
 * example, [a, b] with "," gives "a,b", and an empty collection gives an empty string.
 */
fun <E> Collection<E>.flattenToString(delimiter: String = " "): String {
    val buffer = StringBuilder()
    for (item in this) {
        buffer.append(item).append(delimiter)
    }
    return buffer.removeSuffix(delimiter).toString()
}

/**
 * Dashes become underscores and "hpr_" is prefixed, so "a-b" looks up the string named hpr_a_b.
 * The result is null when no such string exists.
 */
fun Context.getMediaSizeResourceWithReplacement(name: String): String? {
    return getStringResourceByName("hpr_", name.replace('-', '_'))
}

fun Context.getPluralsWithParam(@StringRes resIdOne: Int, @StringRes resIdMany: Int, size: Int, param: String? = null): String {
    return if (size <= 1) {
        getString(resIdOne, param)
    } else {
        if (param != null) {
            getString(resIdMany, param)
        } else getString(resIdMany)

    }
}


fun Context.getPlurals(@StringRes resIdOne: Int, @StringRes resIdMany: Int, size: Int, param: String? = null): String {
    // A non-null param takes precedence over size and always formats the singular resource, so the
    // count is ignored in that case.
    return if (param != null) {
        String.format(getString(resIdOne), param)
    } else if (size <= 1) {
        getString(resIdOne)
    } else {
        getString(resIdMany)
    }
}

fun Context.getPlurals(@StringRes resIdOne: Int, @StringRes resIdMany: Int, size: Int, param: String?, param2: Int): String {
    return if (size <= 1) {
        getString(resIdOne, param, param2)
    } else {
        getString(resIdMany, param, param2)
    }
}

/**
 * Only the plural resource receives param as a format argument; the singular one is fetched
 * without it.
 */
fun Context.getPlurals(@StringRes resIdOne: Int, @StringRes resIdMany: Int, size: Int, param: Int): String {
    return if (size <= 1) {
        getString(resIdOne)
    } else {
        getString(resIdMany, param)
    }
}

/**
 * Get the value of a localized string resource from the app's resources based on the string name.
 *
 * @param prefix string prefix added to resource name
 * @param name Resource name (i.e. hpr_custom); names containing "custom_" resolve to the custom string
 * @return The localized string resource or null if not found.
 */
private fun Context.getStringResourceByName(prefix: String = "", name: String): String? {
    if (name.contains("custom_"))
        return getString(R.string.custom)
    val packageName = packageName
    val resId = resources
            .getIdentifier(prefix + name, "string", packageName)
    // getIdentifier returns 0 when no resource has that name, and that is turned into null here.
    return if (resId != 0) {
        getString(resId)
    } else null
}

fun String.toSpanned(): Spanned {
    return HtmlCompat.fromHtml(this, HtmlCompat.FROM_HTML_MODE_LEGACY)
}

/**
 * By default this parses "yyyy-MM-dd HH:mm:ss" text as UTC. SimpleDateFormat.parse throws
 * ParseException when the start of the text does not match the pattern.
 */
fun String.toDate(dateFormat: String = "yyyy-MM-dd HH:mm:ss", timeZone: TimeZone = TimeZone.getTimeZone("UTC")): Date {
    val parser = SimpleDateFormat(dateFormat, Locale.getDefault())
    parser.timeZone = timeZone
    return parser.parse(this)
}

fun Date.formatTo(dateFormat: String, timeZone: TimeZone = TimeZone.getDefault()): String {
    val formatter = SimpleDateFormat(dateFormat, Locale.getDefault())
    formatter.timeZone = timeZone
    return formatter.format(this)
}

/**
 * Uses decimal units: 1500 bytes gives 1.5 here, and 2,500,000 bytes gives 2.5 from the megabyte
 * variant.
 */
fun Long.getFileLengthInKb() = this.toDouble() / 1000

fun Long.getFileLengthInMb() = this.toDouble() / 1000000
