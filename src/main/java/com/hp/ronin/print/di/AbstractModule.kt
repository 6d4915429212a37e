/*
 * Declares an empty Dagger module that AppComponent lists among its modules.
 */
package com.hp.ronin.print.di

import dagger.Module

@Module
abstract class AbstractModule {

}
