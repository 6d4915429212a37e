/*
 * Creates a RoamPrintService through its no-argument constructor and then sets both dependencies
 * through RoamPrintService_MembersInjector. The manager is resolved to a value right away, but the
 * discovery session is handed over as its Provider, so the service can obtain sessions later
 * instead of receiving one now.
 */
package com.hp.ronin.print.services.printservice;

import com.hp.ronin.print.interactors.RoamPrintServiceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RoamPrintService_Factory implements Factory<RoamPrintService> {
  private final Provider<RoamPrintServiceManager> roamPrintServiceManagerProvider;

  private final Provider<RoamPrinterDiscoverySession> roamPrinterDiscoverySessionProvider;

  public RoamPrintService_Factory(
      Provider<RoamPrintServiceManager> roamPrintServiceManagerProvider,
      Provider<RoamPrinterDiscoverySession> roamPrinterDiscoverySessionProvider) {
    this.roamPrintServiceManagerProvider = roamPrintServiceManagerProvider;
    this.roamPrinterDiscoverySessionProvider = roamPrinterDiscoverySessionProvider;
  }

  @Override
  public RoamPrintService get() {
    // All dependencies reach the service through fields, so none of them is available while its
    // constructor runs.
    RoamPrintService instance = newInstance();
    RoamPrintService_MembersInjector.injectRoamPrintServiceManager(instance, roamPrintServiceManagerProvider.get());
    // The provider is passed without calling get, which defers building a
    // RoamPrinterDiscoverySession; if the provider is backed by
    // RoamPrinterDiscoverySession_Factory, each later get builds a new session.
    RoamPrintService_MembersInjector.injectRoamPrinterDiscoverySession(instance, roamPrinterDiscoverySessionProvider);
    return instance;
  }

  public static RoamPrintService_Factory create(
      Provider<RoamPrintServiceManager> roamPrintServiceManagerProvider,
      Provider<RoamPrinterDiscoverySession> roamPrinterDiscoverySessionProvider) {
    return new RoamPrintService_Factory(roamPrintServiceManagerProvider, roamPrinterDiscoverySessionProvider);
  }

  public static RoamPrintService newInstance() {
    return new RoamPrintService();
  }
}
