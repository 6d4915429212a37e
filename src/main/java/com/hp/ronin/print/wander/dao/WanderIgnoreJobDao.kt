/*
 * Room DAO for the table of job ids that are to be ignored. Rows are stamped when created, and
 * removeOldJobs prunes them by that stamp.
 */
package com.hp.ronin.print.wander.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.hp.ronin.print.wander.data.IgnoreJob

import io.reactivex.Single

import java.sql.Date

/**
 * Holds the ids of jobs that are to be ignored.
 */

@Dao
interface WanderIgnoreJobDao
{
    // Returns the number of rows deleted. The comparison is strict, so a row stamped exactly at
    // date is kept.
    @Query("DELETE FROM IgnoreJob WHERE creation_date < :date")
    fun removeOldJobs(date: Date): Int

    // The RxJava 2 Single fails with Room's EmptyResultSetException when the job id is not stored,
    // so an error here means "not ignored".
    @Query("SELECT * FROM IgnoreJob WHERE job_uuid = :jobId")
    fun get(jobId: String): Single<IgnoreJob>

    // REPLACE overwrites an existing row for the same job, which also replaces its creation date
    // with the new object's value.
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(ij: IgnoreJob): Long
}
