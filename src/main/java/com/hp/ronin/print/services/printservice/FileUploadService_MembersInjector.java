/*
 * Gives a FileUploadService that already exists its NotificationWrapper and FileUploadManager
 * through direct field assignment. injectMembers resolves each provider once per call,
 * notification first, then upload manager.
 */
package com.hp.ronin.print.services.printservice;

import com.hp.ronin.print.services.NotificationWrapper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FileUploadService_MembersInjector implements MembersInjector<FileUploadService> {
  private final Provider<NotificationWrapper> notificationWrapperProvider;

  private final Provider<FileUploadManager> fileUploadManagerProvider;

  public FileUploadService_MembersInjector(
      Provider<NotificationWrapper> notificationWrapperProvider,
      Provider<FileUploadManager> fileUploadManagerProvider) {
    this.notificationWrapperProvider = notificationWrapperProvider;
    this.fileUploadManagerProvider = fileUploadManagerProvider;
  }

  public static MembersInjector<FileUploadService> create(
      Provider<NotificationWrapper> notificationWrapperProvider,
      Provider<FileUploadManager> fileUploadManagerProvider) {
    return new FileUploadService_MembersInjector(notificationWrapperProvider, fileUploadManagerProvider);
  }

  @Override
  public void injectMembers(FileUploadService instance) {
    injectNotificationWrapper(instance, notificationWrapperProvider.get());
    // If the upload manager provider throws, notificationWrapper has already been replaced while
    // fileUploadManager keeps its previous value.
    injectFileUploadManager(instance, fileUploadManagerProvider.get());
  }

  public static void injectNotificationWrapper(FileUploadService instance,
      NotificationWrapper notificationWrapper) {
    instance.notificationWrapper = notificationWrapper;
  }

  public static void injectFileUploadManager(FileUploadService instance,
      FileUploadManager fileUploadManager) {
    // Stores whatever instance it receives, with no null check, so a repeated injection replaces
    // the manager.
    instance.fileUploadManager = fileUploadManager;
  }
}
