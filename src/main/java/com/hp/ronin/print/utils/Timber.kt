package com.hp.ronin.print.utils

/**
 * The Timber 5 call forms over the Timber 4.7.1 of the build: `Timber.treeCount` read as a property
 * and `Timber` used as a value (`Timber.takeIf { it.treeCount() > 0 }?.d(...)`). Files written in those
 * forms import this object instead of [timber.log.Timber]; every call goes to the planted trees.
 * The message is non-null, so `Timber.d(null, "text")` means the Throwable form.
 */
object Timber {
    val treeCount: Int get() = timber.log.Timber.treeCount()

    fun treeCount(): Int = timber.log.Timber.treeCount()

    fun d(message: String, vararg args: Any?) = timber.log.Timber.d(message, *args)

    fun d(t: Throwable?, message: String, vararg args: Any?) = timber.log.Timber.d(t, message, *args)

    fun w(message: String, vararg args: Any?) = timber.log.Timber.w(message, *args)

    fun w(t: Throwable?, message: String, vararg args: Any?) = timber.log.Timber.w(t, message, *args)

    fun e(message: String, vararg args: Any?) = timber.log.Timber.e(message, *args)

    fun e(t: Throwable?, message: String, vararg args: Any?) = timber.log.Timber.e(t, message, *args)
}
