/*
 * Room entity for one of a user's media sizes, with a random key and a flag marking it as the
 * default.
 */
package com.hp.ronin.print.wander.data

import androidx.room.Entity

import java.util.UUID

@Entity(primaryKeys = ["id"])
data class MediaSizeDefaults(var id: String,
                             var userId: String,
                             var mediaSize: String,
                             var isDefault: Boolean)
{
    companion object
    {
        fun createMediaSize(userId: String, mediaSize: String, isDefault: Boolean): MediaSizeDefaults
        {
            // A random id means that inserting the same user and size again adds a row instead of
            // replacing the old one.
            val id = UUID.randomUUID().toString()
            return MediaSizeDefaults(id = id, userId = userId, mediaSize = mediaSize, isDefault = isDefault)
        }
    }
}
