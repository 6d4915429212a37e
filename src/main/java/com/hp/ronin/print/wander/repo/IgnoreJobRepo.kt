/*
 * Keeps a stored list of job ids to ignore behind a DAO and exposes each operation as an RxJava 3
 * stream subscribed on the io scheduler. Callers add ids, ask whether an id is stored, and prune
 * entries older than four days; no DAO call runs until the returned Completable or Single is
 * subscribed.
 */
package com.hp.ronin.print.wander.repo

import com.hp.ronin.print.common.flattenToString
import com.hp.ronin.print.di.ApplicationScoped
import com.hp.ronin.print.wander.dao.WanderIgnoreJobDao
import com.hp.ronin.print.wander.data.IgnoreJob

import hu.akarnokd.rxjava3.bridge.RxJavaBridge

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.kotlin.toObservable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.sql.Date

import javax.inject.Inject

import timber.log.Timber

@ApplicationScoped
class IgnoreJobRepo @Inject constructor(private val ignoreJobDao: WanderIgnoreJobDao) {

    companion object {
        /**
         * 1000 ms * 60 * 60 * 24 * 4 = 345,600,000 ms, which still fits in an Int.
         */
        private const val MAX_JOB_AGE = (1000 * 60 * 60 * 24 * 4) // 4 days
    }

    fun removeOldJobs(): Completable {

        return Completable.create {

            val count = ignoreJobDao.removeOldJobs(Date(System.currentTimeMillis() - MAX_JOB_AGE))

            if (Timber.treeCount() > 0) Timber.d("removeOldJobs: $count")

            it.onComplete()
        }.subscribeOn(Schedulers.io())

    }

    // return: true: present & to be ignored; false: not present or lookup failed.
    fun contains(jobId: String): Single<Boolean> = RxJavaBridge.toV3Single(ignoreJobDao.get(jobId))
        .map { true } // if the job was found, always Ignore It
        .onErrorReturn { false } // a lookup error counts as not ignored
        .doOnSuccess {
            if (Timber.treeCount() > 0) Timber.d("contains: $jobId: $it")
        }.subscribeOn(Schedulers.io())

    fun addAll(ignoreList: Set<String>): Completable {

        if (Timber.treeCount() > 0) Timber.d("addAll (${ignoreList.size}) ${ignoreList.flattenToString(":")}")

        // Each id is inserted as its own IgnoreJob as the map runs; ignoreElements drops the
        // results so only completion or the first error reaches the subscriber.
        return ignoreList.toObservable().map {
            ignoreJobDao.insert(IgnoreJob(it))
        }
            .ignoreElements()
            .subscribeOn(Schedulers.io())
    }

}
