/*
 * Builds FileUploadHelper objects from a FileContentWrapper supplied by a provider. get() fetches
 * a wrapper on each call and passes it to newInstance. create() only stores the provider, so
 * nothing is resolved until get() runs.
 */
package com.hp.ronin.print.common;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FileUploadHelper_Factory implements Factory<FileUploadHelper> {
  private final Provider<FileContentWrapper> contentResolverWrapperProvider;

  public FileUploadHelper_Factory(
      Provider<FileContentWrapper> contentResolverWrapperProvider) {
    this.contentResolverWrapperProvider = contentResolverWrapperProvider;
  }

  @Override
  public FileUploadHelper get() {
    return newInstance(contentResolverWrapperProvider.get());
  }

  public static FileUploadHelper_Factory create(
      Provider<FileContentWrapper> contentResolverWrapperProvider) {
    return new FileUploadHelper_Factory(contentResolverWrapperProvider);
  }

  public static FileUploadHelper newInstance(
      FileContentWrapper contentResolverWrapper) {
    return new FileUploadHelper(contentResolverWrapper);
  }
}
