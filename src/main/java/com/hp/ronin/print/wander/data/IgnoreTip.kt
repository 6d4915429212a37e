/*
 * Room entity holding one dismissed tip id as its primary key.
 */
package com.hp.ronin.print.wander.data

import androidx.room.Entity

@Entity(primaryKeys = ["tip_id"])
data class IgnoreTip(var tip_id: String)
