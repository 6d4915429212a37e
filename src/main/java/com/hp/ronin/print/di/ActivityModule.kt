/*
 * Dagger module holding the activity; its unscoped provider gives each injection point a new
 * ProgressDialogFragment.
 */
package com.hp.ronin.print.di

import androidx.appcompat.app.AppCompatActivity

import com.hp.ronin.print.ui.dialogs.ProgressDialogFragment

import dagger.Module
import dagger.Provides

@Module
class ActivityModule(private val activity: AppCompatActivity) {

    @Provides
    fun getProgressDialog(): ProgressDialogFragment {
        return ProgressDialogFragment.newInstance()
    }
}
