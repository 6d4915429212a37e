/*
 * Dagger module holding a fragment reference; it declares no provider methods.
 */
package com.hp.ronin.print.di

import androidx.fragment.app.Fragment

import dagger.Module

@Module
class FragmentModule(private val fragment: Fragment)
