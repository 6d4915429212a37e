/*
 * Constructs a FileUploadManager from a FileUploadHelper, a Gson instance and a JobManager, all
 * passed to the constructor with no field injection afterwards. create wraps the three providers,
 * and get resolves them and delegates to newInstance.
 */
package com.hp.ronin.print.services.printservice;

import com.google.gson.Gson;
import com.hp.ronin.print.common.FileUploadHelper;
import com.hp.ronin.print.level2.JobManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FileUploadManager_Factory implements Factory<FileUploadManager> {
  private final Provider<FileUploadHelper> fileUploadHelperProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<JobManager> jobManagerProvider;

  public FileUploadManager_Factory(
      Provider<FileUploadHelper> fileUploadHelperProvider,
      Provider<Gson> gsonProvider,
      Provider<JobManager> jobManagerProvider) {
    this.fileUploadHelperProvider = fileUploadHelperProvider;
    this.gsonProvider = gsonProvider;
    this.jobManagerProvider = jobManagerProvider;
  }

  @Override
  public FileUploadManager get() {
    // Every call resolves all three providers again, so whether the Gson or JobManager is shared
    // between managers depends on how those providers are scoped.
    return newInstance(fileUploadHelperProvider.get(), gsonProvider.get(), jobManagerProvider.get());
  }

  public static FileUploadManager_Factory create(
      Provider<FileUploadHelper> fileUploadHelperProvider,
      Provider<Gson> gsonProvider,
      Provider<JobManager> jobManagerProvider) {
    return new FileUploadManager_Factory(fileUploadHelperProvider, gsonProvider, jobManagerProvider);
  }

  /**
   * Bypasses the providers for callers that already hold the three values; it always returns a
   * fresh object.
   */
  public static FileUploadManager newInstance(FileUploadHelper fileUploadHelper, Gson gson, JobManager jobManager) {
    return new FileUploadManager(fileUploadHelper, gson, jobManager);
  }
}
