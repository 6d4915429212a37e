/*
 * Dagger factory for IgnoreJobRepo. It keeps the provider instead of a DAO, so the DAO is resolved
 * only in get(). The static newInstance holds the single constructor call and serves both get()
 * and code that already holds a DAO.
 */
package com.hp.ronin.print.wander.repo;

import com.hp.ronin.print.wander.dao.WanderIgnoreJobDao;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get() builds a new IgnoreJobRepo over the DAO the provider returns.
 */
public final class IgnoreJobRepo_Factory implements Factory<IgnoreJobRepo> {
  private final Provider<WanderIgnoreJobDao> ignoreJobDaoProvider;

  public IgnoreJobRepo_Factory(Provider<WanderIgnoreJobDao> ignoreJobDaoProvider) {
    this.ignoreJobDaoProvider = ignoreJobDaoProvider;
  }

  @Override
  public IgnoreJobRepo get() {
    return newInstance(ignoreJobDaoProvider.get());
  }

  public static IgnoreJobRepo_Factory create(Provider<WanderIgnoreJobDao> ignoreJobDaoProvider) {
    return new IgnoreJobRepo_Factory(ignoreJobDaoProvider);
  }

  public static IgnoreJobRepo newInstance(WanderIgnoreJobDao ignoreJobDao) {
    return new IgnoreJobRepo(ignoreJobDao);
  }
}
