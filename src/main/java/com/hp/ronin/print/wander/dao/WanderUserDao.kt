/*
 * Room DAO for stored user accounts, with reads offered in blocking and RxJava 2 forms.
 */
package com.hp.ronin.print.wander.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.hp.ronin.print.wander.data.User

import io.reactivex.Single

@Dao
interface WanderUserDao
{
    @Query("SELECT * FROM User")
    fun getAllAccountsRx(): Single<List<User>>

    @Query("SELECT * FROM User")
    fun getAllAccounts(): List<User>

    // IGNORE keeps an already stored account and returns -1.
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertAccount(user: User): Long

    // Each listed user is deleted by its primary key.
    @Delete
    fun deleteAccounts(users: List<User>)

    // Deletes by the id column, for when only the id is at hand.
    @Query("DELETE FROM User WHERE id = :uuid")
    fun deleteAccount(uuid: String)

    @Delete
    fun deleteAccount(user: User)
}
