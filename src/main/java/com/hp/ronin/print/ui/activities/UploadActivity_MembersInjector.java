/*
 * Sets an UploadActivity's presenter field, either from the stored UploadPresenter provider in
 * injectMembers or from a caller-supplied presenter through injectPresenter.
 */
package com.hp.ronin.print.ui.activities;

import com.hp.ronin.print.ui.presenters.UploadPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UploadActivity_MembersInjector implements MembersInjector<UploadActivity> {
  private final Provider<UploadPresenter> presenterProvider;

  public UploadActivity_MembersInjector(Provider<UploadPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<UploadActivity> create(
      Provider<UploadPresenter> presenterProvider) {
    return new UploadActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(UploadActivity instance) {
    // The provider is queried on every injection rather than once when the injector is built, so
    // each call stores whatever the provider returns at that moment.
    instance.presenter = presenterProvider.get();
  }

  public static void injectPresenter(
      UploadActivity instance, UploadPresenter presenter) {
    instance.presenter = presenter;
  }
}
