/*
 * Room converters mapping a Date to epoch milliseconds and back; null maps to null both ways.
 */
package com.hp.ronin.print.wander.db

import androidx.room.TypeConverter
import java.util.Date

class TimestampConverter {

	@TypeConverter
	fun toTimestamp(date: Date?): Long? {
		return date?.time
	}

	@TypeConverter
	fun fromTimestamp(value: Long?): Date? {
		return if (value == null) null else Date(value)
	}
}
