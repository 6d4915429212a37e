/*
 * Builds a RoamPrinterDiscoverySession from a weak reference to a RoamPrintService and a
 * RoamPrinterDiscoverySessionManager, using the constructor only. Each get resolves both providers
 * and returns a new session. The weak reference lets a session point back at a service without
 * keeping that service reachable.
 */
package com.hp.ronin.print.services.printservice;

import com.hp.ronin.print.interactors.RoamPrinterDiscoverySessionManager;

import dagger.internal.Factory;

import java.lang.ref.WeakReference;

import javax.inject.Provider;

public final class RoamPrinterDiscoverySession_Factory implements Factory<RoamPrinterDiscoverySession> {
  /**
   * The provider yields a WeakReference, not the service, so the session must check the reference
   * for null before use once the service may have been collected.
   */
  private final Provider<WeakReference<RoamPrintService>> roamPrintServiceWeakReferenceProvider;

  private final Provider<RoamPrinterDiscoverySessionManager> roamPrinterDiscoverySessionManagerProvider;

  public RoamPrinterDiscoverySession_Factory(
      Provider<WeakReference<RoamPrintService>> roamPrintServiceWeakReferenceProvider,
      Provider<RoamPrinterDiscoverySessionManager> roamPrinterDiscoverySessionManagerProvider) {
    this.roamPrintServiceWeakReferenceProvider = roamPrintServiceWeakReferenceProvider;
    this.roamPrinterDiscoverySessionManagerProvider = roamPrinterDiscoverySessionManagerProvider;
  }

  @Override
  public RoamPrinterDiscoverySession get() {
    return newInstance(roamPrintServiceWeakReferenceProvider.get(), roamPrinterDiscoverySessionManagerProvider.get());
  }

  public static RoamPrinterDiscoverySession_Factory create(
      Provider<WeakReference<RoamPrintService>> roamPrintServiceWeakReferenceProvider,
      Provider<RoamPrinterDiscoverySessionManager> roamPrinterDiscoverySessionManagerProvider) {
    return new RoamPrinterDiscoverySession_Factory(roamPrintServiceWeakReferenceProvider, roamPrinterDiscoverySessionManagerProvider);
  }

  /**
   * Static route taking values that are already resolved; like get, it always returns a new
   * session.
   */
  public static RoamPrinterDiscoverySession newInstance(WeakReference<RoamPrintService> roamPrintServiceWeakReference, RoamPrinterDiscoverySessionManager roamPrinterDiscoverySessionManager) {
    return new RoamPrinterDiscoverySession(roamPrintServiceWeakReference, roamPrinterDiscoverySessionManager);
  }
}
