/*
 * Room entity keyed by job uuid, whose creation date defaults to the time of construction.
 */
package com.hp.ronin.print.wander.data

import androidx.room.Entity

import java.util.Date

@Entity(primaryKeys = ["jobUuid"])
data class IgnoreJob(
    var jobUuid: String,
    var creationDate: Date = Date(System.currentTimeMillis())
)
