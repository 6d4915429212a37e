/*
 * Dagger factory for WanderAccountRepo. It keeps providers for the user DAO, secure storage, user
 * factory, Gson and client provider, and resolves them only in get(), which passes one of each to
 * newInstance. create and the public constructor take the same five providers in the same order,
 * so either can build the factory.
 */
package com.hp.ronin.print.wander.repo;

import com.google.gson.Gson;
import com.hp.ronin.print.level3.ClientProvider;
import com.hp.ronin.print.wander.UserFactory;
import com.hp.ronin.print.wander.dao.WanderUserDao;

import dagger.internal.Factory;

import hp.secure.storage.SecureStorage;

import javax.inject.Provider;

/**
 * Builds WanderAccountRepo from five providers, asked in constructor-parameter order on every
 * get().
 */
public final class WanderAccountRepo_Factory implements Factory<WanderAccountRepo> {
  private final Provider<WanderUserDao> userDaoProvider;

  /**
   * Like the other four providers, this one is only stored here and is read in get().
   */
  private final Provider<SecureStorage> secureStorageProvider;

  private final Provider<UserFactory> userFactoryProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<ClientProvider> clientProviderProvider;

  public WanderAccountRepo_Factory(
      Provider<WanderUserDao> userDaoProvider,
      Provider<SecureStorage> secureStorageProvider,
      Provider<UserFactory> userFactoryProvider,
      Provider<Gson> gsonProvider,
      Provider<ClientProvider> clientProviderProvider) {
    this.userDaoProvider = userDaoProvider;
    this.secureStorageProvider = secureStorageProvider;
    this.userFactoryProvider = userFactoryProvider;
    this.gsonProvider = gsonProvider;
    this.clientProviderProvider = clientProviderProvider;
  }

  @Override
  public WanderAccountRepo get() {
    // Each call resolves all five providers in constructor-parameter order. No resolved value is
    // cached in this class, so repeated calls may see different instances if a provider returns
    // new ones.
    return newInstance(
        userDaoProvider.get(),
        secureStorageProvider.get(),
        userFactoryProvider.get(),
        gsonProvider.get(),
        clientProviderProvider.get());
  }

  public static WanderAccountRepo_Factory create(
      Provider<WanderUserDao> userDaoProvider,
      Provider<SecureStorage> secureStorageProvider,
      Provider<UserFactory> userFactoryProvider,
      Provider<Gson> gsonProvider,
      Provider<ClientProvider> clientProviderProvider) {
    return new WanderAccountRepo_Factory(
        userDaoProvider,
        secureStorageProvider,
        userFactoryProvider,
        gsonProvider,
        clientProviderProvider);
  }

  public static WanderAccountRepo newInstance(
      WanderUserDao userDao,
      SecureStorage secureStorage,
      UserFactory userFactory,
      Gson gson,
      ClientProvider clientProvider) {
    // The only WanderAccountRepo constructor call here, so a change to its parameters must be
    // matched in the provider fields, create and get().
    return new WanderAccountRepo(userDao, secureStorage, userFactory, gson, clientProvider);
  }
}
