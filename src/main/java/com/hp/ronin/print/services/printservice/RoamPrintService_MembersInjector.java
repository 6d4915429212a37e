/*
 * Sets the two dependency fields of a RoamPrintService that already exists. The
 * RoamPrintServiceManager is resolved once per injectMembers call, while the discovery session
 * field receives the Provider itself, so resolution is left to the service.
 */
package com.hp.ronin.print.services.printservice;

import com.hp.ronin.print.interactors.RoamPrintServiceManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RoamPrintService_MembersInjector implements MembersInjector<RoamPrintService> {
  private final Provider<RoamPrintServiceManager> roamPrintServiceManagerProvider;

  /**
   * Kept as a Provider and forwarded unchanged rather than resolved, unlike the manager provider.
   */
  private final Provider<RoamPrinterDiscoverySession> roamPrinterDiscoverySessionProvider;

  public RoamPrintService_MembersInjector(
      Provider<RoamPrintServiceManager> roamPrintServiceManagerProvider,
      Provider<RoamPrinterDiscoverySession> roamPrinterDiscoverySessionProvider) {
    this.roamPrintServiceManagerProvider = roamPrintServiceManagerProvider;
    this.roamPrinterDiscoverySessionProvider = roamPrinterDiscoverySessionProvider;
  }

  public static MembersInjector<RoamPrintService> create(
      Provider<RoamPrintServiceManager> roamPrintServiceManagerProvider,
      Provider<RoamPrinterDiscoverySession> roamPrinterDiscoverySessionProvider) {
    return new RoamPrintService_MembersInjector(roamPrintServiceManagerProvider, roamPrinterDiscoverySessionProvider);
  }

  @Override
  public void injectMembers(RoamPrintService instance) {
    injectRoamPrintServiceManager(instance, roamPrintServiceManagerProvider.get());
    // No RoamPrinterDiscoverySession is created during injection; creation happens only when the
    // service calls get on the stored provider.
    injectRoamPrinterDiscoverySession(instance, roamPrinterDiscoverySessionProvider);
  }

  public static void injectRoamPrintServiceManager(RoamPrintService instance,
      RoamPrintServiceManager roamPrintServiceManager) {
    instance.roamPrintServiceManager = roamPrintServiceManager;
  }

  public static void injectRoamPrinterDiscoverySession(RoamPrintService instance,
      Provider<RoamPrinterDiscoverySession> roamPrinterDiscoverySession) {
    // The parameter type is Provider, so this setter stores the provider object, and any caller
    // replacing it must supply a provider rather than a session.
    instance.roamPrinterDiscoverySession = roamPrinterDiscoverySession;
  }
}
