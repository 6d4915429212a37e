/*
 * Wires AccountManager's five constructor dependencies for Dagger without any module. The factory
 * keeps one Provider per parameter, and on get() it resolves the persister, account repo, user
 * factory, config provider and notification wrapper in that order before calling newInstance. The
 * values pass straight into the constructor, and none of them is null-checked.
 */
package com.hp.ronin.print.level2;

import com.hp.ronin.print.common.SharedPrefPersister;
import com.hp.ronin.print.level3.RoamConfigProvider;
import com.hp.ronin.print.services.NotificationWrapper;
import com.hp.ronin.print.wander.UserFactory;
import com.hp.ronin.print.wander.repo.WanderAccountRepo;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds AccountManager from five providers. Each get() asks every provider again and constructs a
 * new manager; the component memoizes it.
 */
public final class AccountManager_Factory implements Factory<AccountManager> {
  /**
   * The fields line up one-to-one with the constructor parameters. Adding a parameter to
   * AccountManager needs a matching field, constructor argument, create argument and get() call
   * here.
   */
  private final Provider<SharedPrefPersister> sharedPrefPersisterProvider;

  private final Provider<WanderAccountRepo> wanderAccountRepoProvider;

  private final Provider<UserFactory> userFactoryProvider;

  private final Provider<RoamConfigProvider> roamConfigProviderProvider;

  private final Provider<NotificationWrapper> notificationWrapperProvider;

  public AccountManager_Factory(
      Provider<SharedPrefPersister> sharedPrefPersisterProvider,
      Provider<WanderAccountRepo> wanderAccountRepoProvider,
      Provider<UserFactory> userFactoryProvider,
      Provider<RoamConfigProvider> roamConfigProviderProvider,
      Provider<NotificationWrapper> notificationWrapperProvider) {
    this.sharedPrefPersisterProvider = sharedPrefPersisterProvider;
    this.wanderAccountRepoProvider = wanderAccountRepoProvider;
    this.userFactoryProvider = userFactoryProvider;
    this.roamConfigProviderProvider = roamConfigProviderProvider;
    this.notificationWrapperProvider = notificationWrapperProvider;
  }

  /**
   * All five values are resolved as arguments first, so if any provider throws, get() fails before
   * AccountManager is constructed.
   */
  @Override
  public AccountManager get() {
    return newInstance(
        sharedPrefPersisterProvider.get(),
        wanderAccountRepoProvider.get(),
        userFactoryProvider.get(),
        roamConfigProviderProvider.get(),
        notificationWrapperProvider.get());
  }

  /**
   * Only stores the providers. Nothing is resolved until get() runs, so creating the factory
   * triggers no dependency lookups.
   */
  public static AccountManager_Factory create(
      Provider<SharedPrefPersister> sharedPrefPersisterProvider,
      Provider<WanderAccountRepo> wanderAccountRepoProvider,
      Provider<UserFactory> userFactoryProvider,
      Provider<RoamConfigProvider> roamConfigProviderProvider,
      Provider<NotificationWrapper> notificationWrapperProvider) {
    return new AccountManager_Factory(
        sharedPrefPersisterProvider,
        wanderAccountRepoProvider,
        userFactoryProvider,
        roamConfigProviderProvider,
        notificationWrapperProvider);
  }

  /**
   * Builds an AccountManager from values already in hand, bypassing the providers. The arguments
   * go to the constructor in the same order.
   */
  public static AccountManager newInstance(
      SharedPrefPersister sharedPrefPersister,
      WanderAccountRepo wanderAccountRepo,
      UserFactory userFactory,
      RoamConfigProvider roamConfigProvider,
      NotificationWrapper notificationWrapper) {
    return new AccountManager(
        sharedPrefPersister,
        wanderAccountRepo,
        userFactory,
        roamConfigProvider,
        notificationWrapper);
  }
}
