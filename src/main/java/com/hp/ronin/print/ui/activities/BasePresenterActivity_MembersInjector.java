/*
 * Fills the lazyPresenter field of a BasePresenterActivity with a Lazy wrapper around a presenter
 * Provider, so no presenter is obtained until the activity first asks the Lazy for one.
 */
package com.hp.ronin.print.ui.activities;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

public final class BasePresenterActivity_MembersInjector<Q extends PresenterBase>
implements MembersInjector<BasePresenterActivity<Q>> {
  private final Provider<Q> presenterProvider;

  public BasePresenterActivity_MembersInjector(Provider<Q> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static <Q extends PresenterBase> MembersInjector<BasePresenterActivity<Q>> create(
      Provider<Q> presenterProvider) {
    return new BasePresenterActivity_MembersInjector<Q>(presenterProvider);
  }

  @Override
  public void injectMembers(BasePresenterActivity<Q> instance) {
    // DoubleCheck.lazy makes a fresh Lazy on each injection; its first get() calls the provider,
    // and later get() calls return that same cached presenter.
    injectLazyPresenter(instance, DoubleCheck.lazy(presenterProvider));
  }

  public static <Q extends PresenterBase> void injectLazyPresenter(
      BasePresenterActivity<Q> instance, Lazy<Q> lazyPresenter) {
    instance.lazyPresenter = lazyPresenter;
  }
}
