/*
 * Empty Dagger module passed in when AppComponent creates ExtraComponent.
 */
package com.hp.ronin.print.di

import dagger.Module

@Module
class ExtraModule
