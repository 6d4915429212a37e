/*
 * Empty Dagger module passed in when AppComponent creates HelperComponent.
 */
package com.hp.ronin.print.di

import dagger.Module

@Module
class HelperModule
