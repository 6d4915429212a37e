/*
 * Builds the app's object graph: a builder collects four modules, an application-level component
 * wires one lazily built provider per dependency, and nine child components reuse those providers
 * to fill the fields of activities, fragments, services, workers and helper objects. Most
 * application-level providers are wrapped in DoubleCheck, so the first get() builds the object and
 * every later get() returns that same object; the few unwrapped ones build a fresh object on each
 * request. Child components keep a reference to the application component and read its provider
 * fields directly, so all children hand out the same cached managers. Presenters, adapters and
 * small helpers are instead constructed inline on every injection. The application component has
 * to exist first, through builder() and build(), before any child component can be created from
 * it.
 */
package com.hp.ronin.print.di;

import android.app.Application;
import android.app.NotificationManager;
import android.app.job.JobParameters;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.nsd.NsdManager;

import com.google.android.gms.location.GeofencingClient;
import com.google.gson.Gson;
import com.hp.ronin.print.bluetooth.BluetoothObserver;
import com.hp.ronin.print.bluetooth.BluetoothObserver_Factory;
import com.hp.ronin.print.bluetooth.NearbyServiceManager;
import com.hp.ronin.print.bluetooth.NearbyServiceManager_Factory;
import com.hp.ronin.print.common.FileContentWrapper;
import com.hp.ronin.print.common.FileContentWrapper_Factory;
import com.hp.ronin.print.common.FileUploadHelper;
import com.hp.ronin.print.common.FileUploadHelper_Factory;
import com.hp.ronin.print.common.NetworkConnectivityHelper;
import com.hp.ronin.print.common.NetworkConnectivityHelper_Factory;
import com.hp.ronin.print.common.PermissionHelper;
import com.hp.ronin.print.common.PermissionHelper_Factory;
import com.hp.ronin.print.common.SharedPrefPersister;
import com.hp.ronin.print.common.SharedPrefPersister_Factory;
import com.hp.ronin.print.interactors.RoamPrintServiceManager;
import com.hp.ronin.print.interactors.RoamPrintServiceManager_Factory;
import com.hp.ronin.print.interactors.RoamPrinterDiscoverySessionManager;
import com.hp.ronin.print.interactors.RoamPrinterDiscoverySessionManager_Factory;
import com.hp.ronin.print.level2.AccountManager;
import com.hp.ronin.print.level2.AccountManager_Factory;
import com.hp.ronin.print.level2.JobManager;
import com.hp.ronin.print.level2.JobManager_Factory;
import com.hp.ronin.print.level2.PrintServiceManager;
import com.hp.ronin.print.level2.PrinterManager;
import com.hp.ronin.print.level2.PrinterManager_Factory;
import com.hp.ronin.print.level2.ProgressRequestBodyFactory;
import com.hp.ronin.print.level2.ProgressRequestBodyFactory_Factory;
import com.hp.ronin.print.level2.RadiusBeaconManager;
import com.hp.ronin.print.level2.RadiusBeaconManager_Factory;
import com.hp.ronin.print.level2.RoamFirebaseMessageHandler;
import com.hp.ronin.print.level2.RoamFirebaseMessageHandler_Factory;
import com.hp.ronin.print.level2.SignOutManager;
import com.hp.ronin.print.level2.SignOutManager_Factory;
import com.hp.ronin.print.level3.ClientProvider;
import com.hp.ronin.print.level3.IProvideClientProvider;
import com.hp.ronin.print.level3.IProvidePrinterProvider;
import com.hp.ronin.print.level3.IProvideRoamConfigProvider;
import com.hp.ronin.print.level3.IProvideRoamUpdateProvider;
import com.hp.ronin.print.level3.PrinterProvider;
import com.hp.ronin.print.level3.RoamConfigProvider;
import com.hp.ronin.print.level3.RoamController;
import com.hp.ronin.print.level3.RoamController_Factory;
import com.hp.ronin.print.level3.RoamLevel2Bridge;
import com.hp.ronin.print.level3.RoamLevel2Bridge_MembersInjector;
import com.hp.ronin.print.level3.RoamUpdateProvider;
import com.hp.ronin.print.location.NsdObserver;
import com.hp.ronin.print.location.NsdObserver_Factory;
import com.hp.ronin.print.location.PrinterLocationReader;
import com.hp.ronin.print.location.PrinterLocationReader_Factory;
import com.hp.ronin.print.location.PrinterLocationStorage;
import com.hp.ronin.print.location.PrinterLocationStorage_Factory;
import com.hp.ronin.print.presenters.CurrentPrinterPresenter;
import com.hp.ronin.print.presenters.InboxPresenter;
import com.hp.ronin.print.presenters.JobErrorsPplAuthsPresenter;
import com.hp.ronin.print.presenters.JobsPresenter;
import com.hp.ronin.print.presenters.MpPresenter;
import com.hp.ronin.print.presenters.MpPresenter_Factory;
import com.hp.ronin.print.presenters.PrinterInfoPresenter;
import com.hp.ronin.print.presenters.PrinterMapPresenter;
import com.hp.ronin.print.presenters.RoamBusiness;
import com.hp.ronin.print.presenters.RoamBusiness_Factory;
import com.hp.ronin.print.presenters.RoamPresenter;
import com.hp.ronin.print.presenters.RoamPresenter_Factory;
import com.hp.ronin.print.services.DeleteJobsWorker;
import com.hp.ronin.print.services.DeleteJobsWorker_MembersInjector;
import com.hp.ronin.print.services.JobSchedulerHelper;
import com.hp.ronin.print.services.JobSchedulerHelper_Factory;
import com.hp.ronin.print.services.NotificationWorker;
import com.hp.ronin.print.services.NotificationWorker_MembersInjector;
import com.hp.ronin.print.services.NotificationWrapper;
import com.hp.ronin.print.services.NotificationWrapper_Factory;
import com.hp.ronin.print.services.bluetooth.BluetoothAdapterHelper;
import com.hp.ronin.print.services.bluetooth.BluetoothAdapterHelper_Factory;
import com.hp.ronin.print.services.bluetooth.NearbyConnectionJobService;
import com.hp.ronin.print.services.bluetooth.NearbyConnectionJobService_MembersInjector;
import com.hp.ronin.print.services.bluetooth.triggers.ActivityRecognitionHelper;
import com.hp.ronin.print.services.bluetooth.triggers.ActivityRecognitionHelper_Factory;
import com.hp.ronin.print.services.bluetooth.triggers.ActivityRecognitionServices;
import com.hp.ronin.print.services.bluetooth.triggers.ActivityRecognitionServices_MembersInjector;
import com.hp.ronin.print.services.bluetooth.triggers.BleBackgroundWorker;
import com.hp.ronin.print.services.bluetooth.triggers.BleBackgroundWorker_MembersInjector;
import com.hp.ronin.print.services.bluetooth.triggers.BootWorker;
import com.hp.ronin.print.services.bluetooth.triggers.BootWorker_MembersInjector;
import com.hp.ronin.print.services.bluetooth.triggers.NearbyHelper;
import com.hp.ronin.print.services.bluetooth.triggers.NearbyHelper_Factory;
import com.hp.ronin.print.services.bluetooth.triggers.NearbyWorker;
import com.hp.ronin.print.services.bluetooth.triggers.NearbyWorker_MembersInjector;
import com.hp.ronin.print.services.bluetooth.triggers.PeriodicScanService;
import com.hp.ronin.print.services.bluetooth.triggers.PeriodicScanService_MembersInjector;
import com.hp.ronin.print.services.bluetooth.triggers.Scheduler;
import com.hp.ronin.print.services.bluetooth.triggers.Scheduler_Factory;
import com.hp.ronin.print.services.firebase.FirebaseTokenJobService;
import com.hp.ronin.print.services.firebase.FirebaseTokenJobService_MembersInjector;
import com.hp.ronin.print.services.location.GeofenceManager;
import com.hp.ronin.print.services.location.GeofenceManager_Factory;
import com.hp.ronin.print.services.location.GeofenceWorker;
import com.hp.ronin.print.services.location.GeofenceWorker_MembersInjector;
import com.hp.ronin.print.services.location.LocationScanWorker;
import com.hp.ronin.print.services.location.LocationScanWorker_MembersInjector;
import com.hp.ronin.print.services.printservice.FileUploadManager;
import com.hp.ronin.print.services.printservice.FileUploadService;
import com.hp.ronin.print.services.printservice.FileUploadService_MembersInjector;
import com.hp.ronin.print.services.printservice.RoamPrintService;
import com.hp.ronin.print.services.printservice.RoamPrintService_MembersInjector;
import com.hp.ronin.print.services.printservice.RoamPrinterDiscoverySession;
import com.hp.ronin.print.services.printservice.RoamPrinterDiscoverySession_Factory;
import com.hp.ronin.print.ui.activities.InboxActivity;
import com.hp.ronin.print.ui.activities.InboxActivity_MembersInjector;
import com.hp.ronin.print.ui.activities.ManagePrintersActivity;
import com.hp.ronin.print.ui.activities.RoamActivity;
import com.hp.ronin.print.ui.activities.RoamActivity_MembersInjector;
import com.hp.ronin.print.ui.activities.UploadActivity;
import com.hp.ronin.print.ui.activities.UploadActivity_MembersInjector;
import com.hp.ronin.print.ui.activities.WanderAuthActivity;
import com.hp.ronin.print.ui.activities.WanderAuthActivity_MembersInjector;
import com.hp.ronin.print.ui.adapters.JobsRecyclerAdapter;
import com.hp.ronin.print.ui.adapters.MpPrinterRecyclerAdapter;
import com.hp.ronin.print.ui.adapters.MpSearchBeaconRecyclerAdapter;
import com.hp.ronin.print.ui.dialogs.DeleteAccountDialog;
import com.hp.ronin.print.ui.dialogs.DeleteAccountDialog_MembersInjector;
import com.hp.ronin.print.ui.fragments.AlertsFragment;
import com.hp.ronin.print.ui.fragments.AlertsFragment_MembersInjector;
import com.hp.ronin.print.ui.fragments.BaseFragment;
import com.hp.ronin.print.ui.fragments.BaseFragment_MembersInjector;
import com.hp.ronin.print.ui.fragments.CurrentPrinterFragment;
import com.hp.ronin.print.ui.fragments.CurrentPrinterFragment_MembersInjector;
import com.hp.ronin.print.ui.fragments.JobsFragment;
import com.hp.ronin.print.ui.fragments.JobsFragment_MembersInjector;
import com.hp.ronin.print.ui.fragments.LocationPermissionFragment;
import com.hp.ronin.print.ui.fragments.LocationPermissionFragment_MembersInjector;
import com.hp.ronin.print.ui.fragments.MpPrinterInfoFragment;
import com.hp.ronin.print.ui.fragments.MpPrinterInfoFragment_MembersInjector;
import com.hp.ronin.print.ui.fragments.MpPrinterListFragment;
import com.hp.ronin.print.ui.fragments.MpPrinterListFragment_MembersInjector;
import com.hp.ronin.print.ui.fragments.MpProgramBeaconFragment;
import com.hp.ronin.print.ui.fragments.MpProgramBeaconFragment_MembersInjector;
import com.hp.ronin.print.ui.fragments.MpSearchBeaconFragment;
import com.hp.ronin.print.ui.fragments.MpSearchBeaconFragment_MembersInjector;
import com.hp.ronin.print.ui.fragments.NotificationPermissionFragment;
import com.hp.ronin.print.ui.fragments.PplFragment;
import com.hp.ronin.print.ui.fragments.PrinterInfoFragment;
import com.hp.ronin.print.ui.fragments.PrinterInfoFragment_MembersInjector;
import com.hp.ronin.print.ui.fragments.PrinterMapFragment;
import com.hp.ronin.print.ui.fragments.PrinterMapFragment_MembersInjector;
import com.hp.ronin.print.ui.fragments.PrinterSnackFragment;
import com.hp.ronin.print.ui.fragments.PrivatePrinterPresenter;
import com.hp.ronin.print.ui.fragments.PrivatePrintersFragment;
import com.hp.ronin.print.ui.fragments.PrivatePrintersFragment_MembersInjector;
import com.hp.ronin.print.ui.fragments.RoamBluetoothPermFragment;
import com.hp.ronin.print.ui.fragments.RoamBluetoothPermFragment_MembersInjector;
import com.hp.ronin.print.ui.fragments.RoamLocationPermFragment;
import com.hp.ronin.print.ui.fragments.RoamLocationPermFragment_MembersInjector;
import com.hp.ronin.print.ui.fragments.RoamNearbyDevicesPermFragment;
import com.hp.ronin.print.ui.fragments.RoamNearbyDevicesPermFragment_MembersInjector;
import com.hp.ronin.print.ui.fragments.RoamNotificationPermFragment;
import com.hp.ronin.print.ui.fragments.RoamNotificationPermFragment_MembersInjector;
import com.hp.ronin.print.ui.fragments.SnackFragment;
import com.hp.ronin.print.ui.fragments.SnackFragment_MembersInjector;
import com.hp.ronin.print.ui.fragments.SplashFragment;
import com.hp.ronin.print.ui.fragments.SplashFragment_MembersInjector;
import com.hp.ronin.print.ui.fragments.TermsFragment;
import com.hp.ronin.print.ui.fragments.TermsFragment_MembersInjector;
import com.hp.ronin.print.ui.fragments.ValuePropFragment;
import com.hp.ronin.print.ui.fragments.ValuePropFragment_MembersInjector;
import com.hp.ronin.print.ui.presenters.UploadPresenter;
import com.hp.ronin.print.wander.PrinterHelper;
import com.hp.ronin.print.wander.PrinterHelper_Factory;
import com.hp.ronin.print.wander.SignOutHelper;
import com.hp.ronin.print.wander.SignOutHelper_MembersInjector;
import com.hp.ronin.print.wander.UserFactory;
import com.hp.ronin.print.wander.UserFactory_Factory;
import com.hp.ronin.print.wander.WanderDatabase;
import com.hp.ronin.print.wander.WanderS3UploadService;
import com.hp.ronin.print.wander.WanderS3UploadService_Factory;
import com.hp.ronin.print.wander.dao.WanderIgnoreJobDao;
import com.hp.ronin.print.wander.dao.WanderMediaDao;
import com.hp.ronin.print.wander.dao.WanderMediaSizeDefaultsDao;
import com.hp.ronin.print.wander.dao.WanderNearbyPrinterDao;
import com.hp.ronin.print.wander.dao.WanderPrinterDao;
import com.hp.ronin.print.wander.dao.WanderPrinterDefaultsStoreDao;
import com.hp.ronin.print.wander.dao.WanderUserDao;
import com.hp.ronin.print.wander.repo.IgnoreJobRepo;
import com.hp.ronin.print.wander.repo.IgnoreJobRepo_Factory;
import com.hp.ronin.print.wander.repo.PrinterDefaultsRepo;
import com.hp.ronin.print.wander.repo.PrinterDefaultsRepo_Factory;
import com.hp.ronin.print.wander.repo.PrinterRepo;
import com.hp.ronin.print.wander.repo.PrinterRepo_Factory;
import com.hp.ronin.print.wander.repo.WanderAccountRepo;
import com.hp.ronin.print.wander.repo.WanderAccountRepo_Factory;
import com.polidea.rxandroidble2.RxBleClient;
import com.radiusnetworks.radbeaconkit.RadBeaconManager;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import hp.secure.storage.SecureStorage;

import java.lang.ref.WeakReference;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Static entry point only; the private constructor blocks instantiation, so callers always go
 * through builder() to get a graph.
 */
public final class DaggerAppComponent {
  private DaggerAppComponent() {}

  /**
   * Returns a new, empty Builder on each call. Builders are independent, so building twice yields
   * two separate graphs, each with its own set of cached singletons.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Collects module instances for one graph. Only AppModule must be supplied by the caller;
   * build() substitutes a default instance for any of the other three modules left unset.
   */
  public static final class Builder {
    private AppModule appModule;

    private HttpModule httpModule;

    private BtModule btModule;

    private RoomPersistenceModule roomPersistenceModule;

    private Builder() {}

    /**
     * Stores the app module, throwing NullPointerException for null; calling it again simply
     * replaces the earlier value, and the builder is returned for chaining.
     */
    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    /**
     * Same null rule as appModule. Skipping this call is allowed because build() falls back to a
     * new HttpModule built with its no-argument constructor.
     */
    public Builder httpModule(HttpModule httpModule) {
      this.httpModule = Preconditions.checkNotNull(httpModule);
      return this;
    }

    /**
     * Optional like httpModule; a missing value is replaced by new BtModule() in build().
     */
    public Builder btModule(BtModule btModule) {
      this.btModule = Preconditions.checkNotNull(btModule);
      return this;
    }

    /**
     * Optional like httpModule; a missing value is replaced by new RoomPersistenceModule() in
     * build().
     */
    public Builder roomPersistenceModule(RoomPersistenceModule roomPersistenceModule) {
      this.roomPersistenceModule = Preconditions.checkNotNull(roomPersistenceModule);
      return this;
    }

    /**
     * Checks the one required module first: checkBuilderRequirement throws IllegalStateException
     * when appModule was never set, before any default module is made. Defaults are written back
     * onto the builder's own fields, so a second build() on the same builder reuses those same
     * module objects while still producing a new component.
     */
    public AppComponent build() {
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      if (httpModule == null) {
        this.httpModule = new HttpModule();
      }
      if (btModule == null) {
        this.btModule = new BtModule();
      }
      if (roomPersistenceModule == null) {
        this.roomPersistenceModule = new RoomPersistenceModule();
      }
      // The component constructor only wires providers; no dependency object is constructed until
      // some provider's get() runs for the first time.
      return new AppComponentImpl(appModule, httpModule, btModule, roomPersistenceModule);
    }
  }

  /**
   * Owns every application-wide provider. Child components read these fields directly, so the
   * DoubleCheck cache held here is what makes one object shared across activities, fragments,
   * services and workers.
   */
  private static final class AppComponentImpl implements AppComponent {
    /**
     * Self reference handed to each child-component factory method below, giving the children
     * access to the provider fields of this exact instance.
     */
    private final AppComponentImpl appComponentImpl = this;

    /**
     * Every provider field is assigned once inside initialize() and not reassigned afterwards; the
     * fields cannot be final because Java only allows final assignment in the constructor or an
     * initializer, not in a called method.
     */
    private Provider<SharedPrefPersister> sharedPrefPersisterProvider;

    /**
     * Cached strong Context from AppModule; system-service providers such as NotificationManager,
     * NsdManager and LocationManager are all derived from it.
     */
    private Provider<Context> provideContextProvider;

    private Provider<RxBleClient> getRxBleProvider;

    private Provider<PermissionHelper> permissionHelperProvider;

    private Provider<IProvideRoamConfigProvider> getIProvideRoamConfigProvider;

    private Provider<RoamConfigProvider> getRoamConfigProvider;

    private Provider<WanderUserDao> provideWanderAccountDaoProvider;

    /**
     * Cached Room database built from the Application; every DAO provider below derives from it,
     * so all DAOs share this one database instance.
     */
    private Provider<WanderDatabase> provideWanderDatabaseProvider;

    private Provider<Application> provideApplicationProvider;

    private Provider<SecureStorage> getKeystoreProvider;

    private Provider<Retrofit.Builder> provideWanderProvider;

    private Provider<OkHttpClient> provideOkHttpProvider;

    private Provider<Gson> provideGsonProvider;

    private Provider<RoamUpdateProvider> getSdkUpdatesProvider;

    private Provider<IProvideRoamUpdateProvider> getSdkUpdatesReceiverProvider;

    private Provider<UserFactory> userFactoryProvider;

    private Provider<IProvideClientProvider> getIProvideClientProvider;

    private Provider<ClientProvider> getClientIdProvider;

    /**
     * Not wrapped in DoubleCheck, so each get() builds a new WanderAccountRepo. Its only consumer
     * in this graph is AccountManager, which itself is cached.
     */
    private Provider<WanderAccountRepo> wanderAccountRepoProvider;

    private Provider<NotificationManager> getNMProvider;

    private Provider<NotificationWrapper> notificationWrapperProvider;

    private Provider<AccountManager> accountManagerProvider;

    private Provider<RoamController> roamControllerProvider;

    private Provider<RoamBusiness> roamBusinessProvider;

    private Provider<RoamVisibility> roamVisibilityProvider;

    private Provider<ConnectivityManager> getConnectivityManagerProvider;

    private Provider<NetworkConnectivityHelper> networkConnectivityHelperProvider;

    /**
     * Cached weak reference to a context from AppModule; many collaborators receive this same
     * WeakReference object rather than the strong Context.
     */
    private Provider<WeakReference<Context>> provideContextRefProvider;

    private Provider<WanderMediaDao> provideWanderMediaDaoProvider;

    private Provider<WanderPrinterDao> provideWanderPrinterDaoProvider;

    private Provider<WanderNearbyPrinterDao> provideNearbyPrinterDaoProvider;

    private Provider<PrinterHelper> printerHelperProvider;

    private Provider<PrinterRepo> printerRepoProvider;

    /**
     * Uncached: a new BluetoothObserver on each get(). PrinterManager, which is cached, is its
     * only consumer here.
     */
    private Provider<BluetoothObserver> bluetoothObserverProvider;

    private Provider<NsdManager> getNsdManagerProvider;

    private Provider<LocationManager> getLocationManagerProvider;

    /**
     * Uncached; read only by the NsdObserver factory.
     */
    private Provider<PrinterLocationReader> printerLocationReaderProvider;

    /**
     * Uncached, so each NsdObserver built from it gets its own RoamPresenter. The roamPresenter()
     * helpers also build a new one per call, so no RoamPresenter instance is shared between
     * consumers.
     */
    private Provider<RoamPresenter> roamPresenterProvider;

    /**
     * Uncached; consumed by the cached PrinterManager.
     */
    private Provider<NsdObserver> nsdObserverProvider;

    private Provider<PrinterProvider> getIPrintProvider;

    private Provider<IProvidePrinterProvider> getProvidePrinterProvider;

    /**
     * Uncached, so GeofenceManager, PrinterManager and NearbyServiceManager each receive a
     * separate PrinterLocationStorage, all three built over the one cached SecureStorage from
     * getKeystoreProvider.
     */
    private Provider<PrinterLocationStorage> printerLocationStorageProvider;

    private Provider<GeofencingClient> getGeoFencingClientProvider;

    private Provider<GeofenceManager> geofenceManagerProvider;

    private Provider<BluetoothAdapterHelper> bluetoothAdapterHelperProvider;

    private Provider<NearbyHelper> nearbyHelperProvider;

    private Provider<ActivityRecognitionHelper> activityRecognitionHelperProvider;

    private Provider<Scheduler> schedulerProvider;

    private Provider<PrinterManager> printerManagerProvider;

    private Provider<WanderPrinterDefaultsStoreDao> providePrinterDefaultsStoreDaoProvider;

    private Provider<WanderMediaSizeDefaultsDao> provideMediaSizeDaoProvider;

    private Provider<PrinterDefaultsRepo> printerDefaultsRepoProvider;

    private Provider<ProgressRequestBodyFactory> progressRequestBodyFactoryProvider;

    /**
     * Uncached; JobManager is its only consumer here.
     */
    private Provider<WanderS3UploadService> wanderS3UploadServiceProvider;

    private Provider<JobManager> jobManagerProvider;

    private Provider<SignOutManager> signOutManagerProvider;

    private Provider<FileContentWrapper> fileContentWrapperProvider;

    private Provider<FileUploadHelper> fileUploadHelperProvider;

    private Provider<RadBeaconManager> getRadBeaconManagerProvider;

    private Provider<RadiusBeaconManager> radiusBeaconManagerProvider;

    private Provider<MpPresenter> mpPresenterProvider;

    private Provider<WanderIgnoreJobDao> provideWanderIgnoreJobsDaoProvider;

    private Provider<IgnoreJobRepo> ignoreJobRepoProvider;

    /**
     * Cached manager parameterised on the platform JobParameters type; NearbyConnectionJobService
     * receives it through the service child component.
     */
    private Provider<NearbyServiceManager<JobParameters>> nearbyServiceManagerProvider;

    private Provider<RoamFirebaseMessageHandler> roamFirebaseMessageHandlerProvider;

    /**
     * All setup is delegated to initialize(). The module objects are not stored as fields; they
     * live on only inside the factories that initialize() creates.
     */
    private AppComponentImpl(AppModule appModuleParam, HttpModule httpModuleParam,
        BtModule btModuleParam, RoomPersistenceModule roomPersistenceModuleParam) {
      initialize(appModuleParam, httpModuleParam, btModuleParam, roomPersistenceModuleParam);
    }

    /**
     * Builds a fresh RoamPresenter from five cached singletons on each call. Fragments and
     * BleBackgroundWorker use this helper, so every injected object gets its own presenter while
     * sharing the same config, permission, business, account and visibility objects.
     */
    private RoamPresenter roamPresenter() {
      return new RoamPresenter(getRoamConfigProvider.get(), permissionHelperProvider.get(), roamBusinessProvider.get(), accountManagerProvider.get(), roamVisibilityProvider.get());
    }

    /**
     * Wires every provider in dependency order. Each factory receives provider fields as arguments
     * and keeps them, so a field must be assigned before any line that passes it along, otherwise
     * the factory would hold null. For example provideContextRefProvider comes first because
     * SharedPrefPersister, PermissionHelper, NotificationWrapper and several others take it.
     * Nothing is instantiated here; each object is built on its first get().
     */
    @SuppressWarnings("unchecked")
    private void initialize(final AppModule appModuleParam, final HttpModule httpModuleParam,
        final BtModule btModuleParam, final RoomPersistenceModule roomPersistenceModuleParam) {
      this.provideContextRefProvider = DoubleCheck.provider(AppModule_ProvideContextRefFactory.create(appModuleParam));
      // SharedPrefPersister only needs the weak context reference, which is why it can be wired
      // immediately after that reference.
      this.sharedPrefPersisterProvider = DoubleCheck.provider(SharedPrefPersister_Factory.create(provideContextRefProvider));
      this.provideContextProvider = DoubleCheck.provider(AppModule_ProvideContextFactory.create(appModuleParam));
      // RxBleClient comes from BtModule and needs the strong Context, so provideContextProvider
      // has to be assigned on the line before.
      this.getRxBleProvider = DoubleCheck.provider(BtModule_GetRxBleFactory.create(btModuleParam, provideContextProvider));
      // PermissionHelper takes the three providers built just above: preferences, weak context and
      // the BLE client.
      this.permissionHelperProvider = DoubleCheck.provider(PermissionHelper_Factory.create(sharedPrefPersisterProvider, provideContextRefProvider, getRxBleProvider));
      // Two-step lookup: AppModule first yields an IProvideRoamConfigProvider from the context,
      // and the next line derives the RoamConfigProvider from it. The same two-step pattern
      // repeats below for updates, client id and printer providers.
      this.getIProvideRoamConfigProvider = DoubleCheck.provider(AppModule_GetIProvideRoamConfigProviderFactory.create(appModuleParam, provideContextProvider));
      // The resulting RoamConfigProvider is the most widely shared object in the graph, passed to
      // controllers, notification, scheduling, printer and nearby managers alike.
      this.getRoamConfigProvider = DoubleCheck.provider(AppModule_GetRoamConfigProviderFactory.create(appModuleParam, getIProvideRoamConfigProvider));
      this.provideApplicationProvider = DoubleCheck.provider(AppModule_ProvideApplicationFactory.create(appModuleParam));
      // The database needs the Application rather than the Context, so the Application provider is
      // wired on the preceding line.
      this.provideWanderDatabaseProvider = DoubleCheck.provider(RoomPersistenceModule_ProvideWanderDatabaseFactory.create(roomPersistenceModuleParam, provideApplicationProvider));
      // First DAO derived from the shared database; the other DAOs follow the same pattern further
      // down.
      this.provideWanderAccountDaoProvider = DoubleCheck.provider(RoomPersistenceModule_ProvideWanderAccountDaoFactory.create(roomPersistenceModuleParam, provideWanderDatabaseProvider));
      this.getKeystoreProvider = DoubleCheck.provider(AppModule_GetKeystoreFactory.create(appModuleParam));
      // HTTP pieces: a Retrofit.Builder, an OkHttpClient and a Gson, each cached, so every
      // consumer shares one client and one Gson instance.
      this.provideWanderProvider = DoubleCheck.provider(HttpModule_ProvideWanderFactory.create(httpModuleParam));
      this.provideOkHttpProvider = DoubleCheck.provider(HttpModule_ProvideOkHttpFactory.create(httpModuleParam));
      this.provideGsonProvider = DoubleCheck.provider(HttpModule_ProvideGsonFactory.create(httpModuleParam));
      // The receiver is created before the updates provider derived from it, which is why these
      // two are wired in the reverse of their field declaration order.
      this.getSdkUpdatesReceiverProvider = DoubleCheck.provider(AppModule_GetSdkUpdatesReceiverProviderFactory.create(appModuleParam, provideContextProvider));
      this.getSdkUpdatesProvider = DoubleCheck.provider(AppModule_GetSdkUpdatesProviderFactory.create(appModuleParam, getSdkUpdatesReceiverProvider));
      // UserFactory combines six cached inputs spanning HTTP, the updates provider, the keystore
      // and the context; AccountManager and WanderAccountRepo both receive this same UserFactory.
      this.userFactoryProvider = DoubleCheck.provider(UserFactory_Factory.create(provideWanderProvider, provideOkHttpProvider, provideGsonProvider, getSdkUpdatesProvider, getKeystoreProvider, provideContextProvider));
      this.getIProvideClientProvider = DoubleCheck.provider(AppModule_GetIProvideClientProviderFactory.create(appModuleParam, provideContextProvider));
      // Client id provider derived from the interface provider on the previous line; JobManager,
      // UploadPresenter and the discovery session manager all read this value.
      this.getClientIdProvider = DoubleCheck.provider(AppModule_GetClientIdProviderFactory.create(appModuleParam, getIProvideClientProvider));
      this.wanderAccountRepoProvider = WanderAccountRepo_Factory.create(provideWanderAccountDaoProvider, getKeystoreProvider, userFactoryProvider, provideGsonProvider, getClientIdProvider);
      // NotificationManager system service, cached; NotificationWrapper and NotificationWorker
      // both end up holding this same object.
      this.getNMProvider = DoubleCheck.provider(AppModule_GetNMFactory.create(appModuleParam, provideContextProvider));
      this.notificationWrapperProvider = DoubleCheck.provider(NotificationWrapper_Factory.create(provideContextRefProvider, getNMProvider, provideGsonProvider, getRoamConfigProvider));
      // AccountManager is central: RoamController, RoamBusiness, PrinterHelper, PrinterManager,
      // JobManager and SignOutManager all depend on it, so it has to be wired before all of them.
      this.accountManagerProvider = DoubleCheck.provider(AccountManager_Factory.create(sharedPrefPersisterProvider, wanderAccountRepoProvider, userFactoryProvider, getRoamConfigProvider, notificationWrapperProvider));
      this.roamControllerProvider = DoubleCheck.provider(RoamController_Factory.create(permissionHelperProvider, getRoamConfigProvider, accountManagerProvider));
      this.roamBusinessProvider = DoubleCheck.provider(RoamBusiness_Factory.create(accountManagerProvider));
      this.roamVisibilityProvider = DoubleCheck.provider(RoamVisibility_Factory.create(provideContextRefProvider));
      // ConnectivityManager system service, shared by NetworkConnectivityHelper and NsdObserver.
      this.getConnectivityManagerProvider = DoubleCheck.provider(AppModule_GetConnectivityManagerFactory.create(appModuleParam, provideContextProvider));
      this.networkConnectivityHelperProvider = DoubleCheck.provider(NetworkConnectivityHelper_Factory.create(getConnectivityManagerProvider));
      // Three more DAOs over the shared database, feeding PrinterRepo below.
      this.provideWanderMediaDaoProvider = DoubleCheck.provider(RoomPersistenceModule_ProvideWanderMediaDaoFactory.create(roomPersistenceModuleParam, provideWanderDatabaseProvider));
      this.provideWanderPrinterDaoProvider = DoubleCheck.provider(RoomPersistenceModule_ProvideWanderPrinterDaoFactory.create(roomPersistenceModuleParam, provideWanderDatabaseProvider));
      this.provideNearbyPrinterDaoProvider = DoubleCheck.provider(RoomPersistenceModule_ProvideNearbyPrinterDaoFactory.create(roomPersistenceModuleParam, provideWanderDatabaseProvider));
      // PrinterHelper needs AccountManager and Gson, both already wired, and must exist before
      // PrinterRepo takes it.
      this.printerHelperProvider = DoubleCheck.provider(PrinterHelper_Factory.create(accountManagerProvider, provideGsonProvider));
      // PrinterRepo combines the media, printer and nearby-printer DAOs with PrinterHelper.
      this.printerRepoProvider = DoubleCheck.provider(PrinterRepo_Factory.create(provideWanderMediaDaoProvider, provideWanderPrinterDaoProvider, provideNearbyPrinterDaoProvider, printerHelperProvider));
      this.bluetoothObserverProvider = BluetoothObserver_Factory.create(getRxBleProvider);
      this.getNsdManagerProvider = DoubleCheck.provider(AppModule_GetNsdManagerFactory.create(appModuleParam, provideContextProvider));
      this.getLocationManagerProvider = DoubleCheck.provider(AppModule_GetLocationManagerFactory.create(appModuleParam, provideContextProvider));
      // Needs NsdManager, LocationManager and the Context, so those system-service providers are
      // assigned just before.
      this.printerLocationReaderProvider = PrinterLocationReader_Factory.create(getNsdManagerProvider, getLocationManagerProvider, provideContextProvider);
      // Factory-level RoamPresenter provider, used only to feed NsdObserver; every other
      // RoamPresenter in this graph comes from a roamPresenter() helper.
      this.roamPresenterProvider = RoamPresenter_Factory.create(getRoamConfigProvider, permissionHelperProvider, roamBusinessProvider, accountManagerProvider, roamVisibilityProvider);
      // NsdObserver joins permissions, location reading, connectivity and a RoamPresenter; it must
      // be wired before PrinterManager, which takes it.
      this.nsdObserverProvider = NsdObserver_Factory.create(permissionHelperProvider, printerLocationReaderProvider, getConnectivityManagerProvider, roamPresenterProvider);
      this.getProvidePrinterProvider = DoubleCheck.provider(AppModule_GetProvidePrinterProviderFactory.create(appModuleParam, provideContextProvider));
      // Derived from getProvidePrinterProvider on the previous line, mirroring the
      // receiver-then-updates pairing above.
      this.getIPrintProvider = DoubleCheck.provider(AppModule_GetIPrintProviderFactory.create(appModuleParam, getProvidePrinterProvider));
      this.printerLocationStorageProvider = PrinterLocationStorage_Factory.create(getKeystoreProvider);
      // Geofencing client from AppModule; GeofenceManager is its only consumer here.
      this.getGeoFencingClientProvider = DoubleCheck.provider(AppModule_GetGeoFencingClientFactory.create(appModuleParam, provideContextProvider));
      // GeofenceManager gets its own PrinterLocationStorage from the uncached provider, plus the
      // geofencing client, permissions and context.
      this.geofenceManagerProvider = DoubleCheck.provider(GeofenceManager_Factory.create(printerLocationStorageProvider, getGeoFencingClientProvider, permissionHelperProvider, provideContextProvider));
      this.bluetoothAdapterHelperProvider = DoubleCheck.provider(BluetoothAdapterHelper_Factory.create());
      // NearbyHelper depends on GeofenceManager and BluetoothAdapterHelper, so both are wired on
      // the lines before it.
      this.nearbyHelperProvider = DoubleCheck.provider(NearbyHelper_Factory.create(provideContextRefProvider, geofenceManagerProvider, getRxBleProvider, bluetoothAdapterHelperProvider, getRoamConfigProvider));
      this.activityRecognitionHelperProvider = DoubleCheck.provider(ActivityRecognitionHelper_Factory.create());
      // Scheduler receives a JobSchedulerHelper factory created inline and left uncached;
      // Scheduler itself is cached and is later shared by PrinterManager, SignOutManager, several
      // services, workers and RoamLevel2Bridge.
      this.schedulerProvider = DoubleCheck.provider(Scheduler_Factory.create(provideContextRefProvider, nearbyHelperProvider, activityRecognitionHelperProvider, JobSchedulerHelper_Factory.create(), getRoamConfigProvider));
      // PrinterManager takes ten providers and is wired only after all of them, including
      // Scheduler and GeofenceManager. It is in turn needed by JobManager, SignOutManager,
      // MpPresenter and NearbyServiceManager, which therefore come later.
      this.printerManagerProvider = DoubleCheck.provider(PrinterManager_Factory.create(printerRepoProvider, bluetoothObserverProvider, nsdObserverProvider, getIPrintProvider, accountManagerProvider, provideContextRefProvider, printerLocationStorageProvider, geofenceManagerProvider, schedulerProvider, getRoamConfigProvider));
      this.providePrinterDefaultsStoreDaoProvider = DoubleCheck.provider(RoomPersistenceModule_ProvidePrinterDefaultsStoreDaoFactory.create(roomPersistenceModuleParam, provideWanderDatabaseProvider));
      this.provideMediaSizeDaoProvider = DoubleCheck.provider(RoomPersistenceModule_ProvideMediaSizeDaoFactory.create(roomPersistenceModuleParam, provideWanderDatabaseProvider));
      // PrinterDefaultsRepo joins the defaults-store and media-size DAOs built on the two lines
      // above.
      this.printerDefaultsRepoProvider = DoubleCheck.provider(PrinterDefaultsRepo_Factory.create(providePrinterDefaultsStoreDaoProvider, provideMediaSizeDaoProvider));
      this.progressRequestBodyFactoryProvider = DoubleCheck.provider(ProgressRequestBodyFactory_Factory.create());
      // The upload service uses the shared OkHttpClient together with the cached progress body
      // factory.
      this.wanderS3UploadServiceProvider = WanderS3UploadService_Factory.create(provideOkHttpProvider, progressRequestBodyFactoryProvider);
      // JobManager needs PrinterManager, the defaults repo, the client id and the upload service,
      // so all four are wired before it.
      this.jobManagerProvider = DoubleCheck.provider(JobManager_Factory.create(accountManagerProvider, provideGsonProvider, printerManagerProvider, printerDefaultsRepoProvider, getClientIdProvider, wanderS3UploadServiceProvider));
      // SignOutManager depends on seven managers and helpers, so it is among the last objects
      // wired; SignOutHelper and RoamLevel2Bridge reach it through the helper child component.
      this.signOutManagerProvider = DoubleCheck.provider(SignOutManager_Factory.create(accountManagerProvider, printerManagerProvider, jobManagerProvider, printerDefaultsRepoProvider, schedulerProvider, permissionHelperProvider, notificationWrapperProvider));
      this.fileContentWrapperProvider = DoubleCheck.provider(FileContentWrapper_Factory.create());
      // FileUploadHelper wraps the cached FileContentWrapper; it is shared by UploadPresenter,
      // FileUploadManager and RoamPrintServiceManager.
      this.fileUploadHelperProvider = DoubleCheck.provider(FileUploadHelper_Factory.create(fileContentWrapperProvider));
      // RadBeaconManager from BtModule feeds RadiusBeaconManager, which together with
      // PrinterManager builds the cached MpPresenter handed to all four Mp fragments.
      this.getRadBeaconManagerProvider = DoubleCheck.provider(BtModule_GetRadBeaconManagerFactory.create(btModuleParam, provideContextProvider));
      this.radiusBeaconManagerProvider = DoubleCheck.provider(RadiusBeaconManager_Factory.create(getRadBeaconManagerProvider));
      this.mpPresenterProvider = DoubleCheck.provider(MpPresenter_Factory.create(printerManagerProvider, radiusBeaconManagerProvider));
      this.provideWanderIgnoreJobsDaoProvider = DoubleCheck.provider(RoomPersistenceModule_ProvideWanderIgnoreJobsDaoFactory.create(roomPersistenceModuleParam, provideWanderDatabaseProvider));
      // IgnoreJobRepo over its own DAO, wired before NearbyServiceManager, its only consumer here.
      this.ignoreJobRepoProvider = DoubleCheck.provider(IgnoreJobRepo_Factory.create(provideWanderIgnoreJobsDaoProvider));
      // NearbyServiceManager takes ten providers, drawn from jobs, printers, notifications,
      // visibility, ignored jobs, accounts, location storage and config, so it is wired near the
      // end.
      this.nearbyServiceManagerProvider = DoubleCheck.provider(NearbyServiceManager_Factory.create(jobManagerProvider, printerManagerProvider, printerRepoProvider, notificationWrapperProvider, provideContextRefProvider, roamVisibilityProvider, ignoreJobRepoProvider, accountManagerProvider, printerLocationStorageProvider, getRoamConfigProvider));
      // Gets its own inline JobSchedulerHelper factory, separate from the one passed to Scheduler.
      this.roamFirebaseMessageHandlerProvider = DoubleCheck.provider(RoamFirebaseMessageHandler_Factory.create(notificationWrapperProvider, jobManagerProvider, JobSchedulerHelper_Factory.create(), bluetoothAdapterHelperProvider, roamVisibilityProvider, getRoamConfigProvider));
    }

    @Override
    public ActivityComponent newActivityComponent(ActivityModule activityModule) {
      // Null modules throw NullPointerException before any child is created. Each call returns a
      // new child component, and all children of this component share its cached objects.
      Preconditions.checkNotNull(activityModule);
      return new ActivityComponentImpl(appComponentImpl, activityModule);
    }

    @Override
    public FragmentComponent newFragmentComponent(FragmentModule fragmentModule) {
      // New fragment child per call; the module is checked for null but the child does not keep
      // it.
      Preconditions.checkNotNull(fragmentModule);
      return new FragmentComponentImpl(appComponentImpl, fragmentModule);
    }

    @Override
    public ServiceComponent newServiceComponent(ServiceModule serviceModule) {
      // New service child per call, sharing this component's singletons.
      Preconditions.checkNotNull(serviceModule);
      return new ServiceComponentImpl(appComponentImpl, serviceModule);
    }

    @Override
    public WorkerComponent newWorkerComponent(WorkerModule workerModule) {
      // New worker child per call, sharing this component's singletons.
      Preconditions.checkNotNull(workerModule);
      return new WorkerComponentImpl(appComponentImpl, workerModule);
    }

    @Override
    public ListenableWorkerComponent newListenableWorkerComponent(
        ListenableWorkerModule listenableworkerModule) {
      // New child for listenable workers per call, sharing this component's singletons.
      Preconditions.checkNotNull(listenableworkerModule);
      return new ListenableWorkerComponentImpl(appComponentImpl, listenableworkerModule);
    }

    @Override
    public RxWorkerComponent newRxWorkerComponent(RxWorkerModule rxworkerModule) {
      // New child for Rx workers per call, sharing this component's singletons.
      Preconditions.checkNotNull(rxworkerModule);
      return new RxWorkerComponentImpl(appComponentImpl, rxworkerModule);
    }

    @Override
    public PrintServiceComponent newPrintServiceComponent(PrintServiceModule printServiceModule) {
      // Unlike most children, the print service child keeps cached providers of its own, so each
      // call here starts a fresh cache for RoamPrintServiceManager and the discovery session
      // manager.
      Preconditions.checkNotNull(printServiceModule);
      return new PrintServiceComponentImpl(appComponentImpl, printServiceModule);
    }

    @Override
    public HelperComponent newHelperComponent(HelperModule helperModule) {
      // New helper child per call, used for RoamLevel2Bridge and SignOutHelper.
      Preconditions.checkNotNull(helperModule);
      return new HelperComponentImpl(appComponentImpl, helperModule);
    }

    @Override
    public ExtraComponent newBtComponent(ExtraModule extraModule) {
      // Returns an ExtraComponentImpl that keeps only the parent reference.
      Preconditions.checkNotNull(extraModule);
      return new ExtraComponentImpl(appComponentImpl, extraModule);
    }

    /**
     * Returns the same application object it was given; no members are set on it.
     */
    @Override
    public Application inject(Application app) {
      return app;
    }
  }

  /**
   * Per-activity child. Managers come cached from the parent, presenters are built new on each
   * injection, and the ActivityModule is kept because the progress dialog is requested from it at
   * injection time.
   */
  private static final class ActivityComponentImpl implements ActivityComponent {
    private final ActivityComponentImpl activityComponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private final ActivityModule activityModule;

    private ActivityComponentImpl(AppComponentImpl appComponentImpl, ActivityModule activityModule) {
      this.appComponentImpl = appComponentImpl;
      this.activityModule = activityModule;
    }

    /**
     * Same construction as the parent's roamPresenter(): a new instance per call over the parent's
     * cached collaborators.
     */
    private RoamPresenter roamPresenter() {
      return new RoamPresenter(appComponentImpl.getRoamConfigProvider.get(), appComponentImpl.permissionHelperProvider.get(), appComponentImpl.roamBusinessProvider.get(), appComponentImpl.accountManagerProvider.get(), appComponentImpl.roamVisibilityProvider.get());
    }

    /**
     * Passes the roam config provider twice; because that provider is cached, both constructor
     * arguments are the same object.
     */
    private InboxPresenter inboxPresenter() {
      return new InboxPresenter(appComponentImpl.getRoamConfigProvider.get(), appComponentImpl.signOutManagerProvider.get(), appComponentImpl.accountManagerProvider.get(), appComponentImpl.roamVisibilityProvider.get(), appComponentImpl.schedulerProvider.get(), appComponentImpl.getRoamConfigProvider.get());
    }

    /**
     * New UploadPresenter per call; every constructor argument is a cached singleton from the
     * parent.
     */
    private UploadPresenter uploadPresenter() {
      return new UploadPresenter(appComponentImpl.accountManagerProvider.get(), appComponentImpl.printerDefaultsRepoProvider.get(), appComponentImpl.provideGsonProvider.get(), appComponentImpl.getClientIdProvider.get(), appComponentImpl.fileUploadHelperProvider.get(), appComponentImpl.roamVisibilityProvider.get());
    }

    @Override
    public void inject(RoamActivity roamActivity) {
      injectRoamActivity(roamActivity);
    }

    @Override
    public void inject(ManagePrintersActivity managePrintersActivity) {}

    @Override
    public void inject(InboxActivity inboxActivity) {
      injectInboxActivity(inboxActivity);
    }

    @Override
    public void inject(WanderAuthActivity wanderAuthActivity) {
      injectWanderAuthActivity(wanderAuthActivity);
    }

    @Override
    public void inject(UploadActivity uploadActivity) {
      injectUploadActivity(uploadActivity);
    }

    /**
     * Sets the cached RoamController, a new RoamPresenter and the cached connectivity helper, in
     * that order, then returns the same activity.
     */
    private RoamActivity injectRoamActivity(RoamActivity instance) {
      RoamActivity_MembersInjector.injectRoamController(instance, appComponentImpl.roamControllerProvider.get());
      RoamActivity_MembersInjector.injectPresenter(instance, roamPresenter());
      RoamActivity_MembersInjector.injectNetworkConnectivityHelper(instance, appComponentImpl.networkConnectivityHelperProvider.get());
      return instance;
    }

    /**
     * A new InboxPresenter plus the shared Gson, preferences persister and connectivity helper.
     */
    private InboxActivity injectInboxActivity(InboxActivity instance) {
      InboxActivity_MembersInjector.injectPresenter(instance, inboxPresenter());
      InboxActivity_MembersInjector.injectGson(instance, appComponentImpl.provideGsonProvider.get());
      InboxActivity_MembersInjector.injectSharedPrefPersister(instance, appComponentImpl.sharedPrefPersisterProvider.get());
      InboxActivity_MembersInjector.injectNetworkConnectivityHelper(instance, appComponentImpl.networkConnectivityHelperProvider.get());
      return instance;
    }

    /**
     * The progress dialog is requested from the activity module on each injection, with no cache,
     * so each injected activity gets whatever that module method returns at that moment.
     */
    private WanderAuthActivity injectWanderAuthActivity(WanderAuthActivity instance) {
      WanderAuthActivity_MembersInjector.injectRoamPresenter(instance, roamPresenter());
      WanderAuthActivity_MembersInjector.injectProgressDialogFragment(instance, ActivityModule_GetProgressDialogFactory.getProgressDialog(activityModule));
      WanderAuthActivity_MembersInjector.injectRoamController(instance, appComponentImpl.roamControllerProvider.get());
      return instance;
    }

    /**
     * Only the presenter is set, and it is a new instance per activity.
     */
    private UploadActivity injectUploadActivity(UploadActivity instance) {
      UploadActivity_MembersInjector.injectPresenter(instance, uploadPresenter());
      return instance;
    }
  }

  /**
   * Per-fragment child. Its module argument is not stored. Screen presenters and recycler adapters
   * are rebuilt on each injection, while managers and MpPresenter come cached from the parent.
   */
  private static final class FragmentComponentImpl implements FragmentComponent {
    private final FragmentComponentImpl fragmentComponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private FragmentComponentImpl(AppComponentImpl appComponentImpl,
        FragmentModule fragmentModule) {
      this.appComponentImpl = appComponentImpl;
    }

    /**
     * New adapter each call, holding the shared WeakReference to the context; JobsFragment and
     * AlertsFragment therefore never share an adapter.
     */
    private JobsRecyclerAdapter jobsRecyclerAdapter() {
      return new JobsRecyclerAdapter(appComponentImpl.provideContextRefProvider.get());
    }

    /**
     * New PrintServiceManager from the strong Context on each call; within this child only
     * jobsPresenter() uses it.
     */
    private PrintServiceManager printServiceManager() {
      return new PrintServiceManager(appComponentImpl.provideContextProvider.get());
    }

    /**
     * New JobsPresenter over the cached JobManager, NotificationWrapper and AccountManager plus a
     * freshly built PrintServiceManager.
     */
    private JobsPresenter jobsPresenter() {
      return new JobsPresenter(appComponentImpl.jobManagerProvider.get(), printServiceManager(), appComponentImpl.notificationWrapperProvider.get(), appComponentImpl.accountManagerProvider.get());
    }

    private MpSearchBeaconRecyclerAdapter mpSearchBeaconRecyclerAdapter() {
      return new MpSearchBeaconRecyclerAdapter(appComponentImpl.provideContextRefProvider.get());
    }

    /**
     * New presenter holding the same JobManager and PrinterManager as every other consumer.
     */
    private CurrentPrinterPresenter currentPrinterPresenter() {
      return new CurrentPrinterPresenter(appComponentImpl.jobManagerProvider.get(), appComponentImpl.printerManagerProvider.get());
    }

    /**
     * Used by both CurrentPrinterFragment and PrivatePrintersFragment; each gets its own
     * presenter, but both presenters hold the one cached PrinterManager.
     */
    private PrivatePrinterPresenter privatePrinterPresenter() {
      return new PrivatePrinterPresenter(appComponentImpl.printerManagerProvider.get());
    }

    private PrinterInfoPresenter printerInfoPresenter() {
      return new PrinterInfoPresenter(appComponentImpl.printerManagerProvider.get());
    }

    /**
     * New presenter over the cached JobManager, used by AlertsFragment.
     */
    private JobErrorsPplAuthsPresenter jobErrorsPplAuthsPresenter() {
      return new JobErrorsPplAuthsPresenter(appComponentImpl.jobManagerProvider.get());
    }

    private MpPrinterRecyclerAdapter mpPrinterRecyclerAdapter() {
      return new MpPrinterRecyclerAdapter(appComponentImpl.provideContextRefProvider.get());
    }

    @Override
    public void inject(JobsFragment jobsFragment) {
      injectJobsFragment(jobsFragment);
    }

    @Override
    public void inject(PrinterMapFragment printerMapFragment) {
      injectPrinterMapFragment(printerMapFragment);
    }

    @Override
    public void inject(SnackFragment snackFragment) {
      injectSnackFragment(snackFragment);
    }

    @Override
    public void inject(MpSearchBeaconFragment mpSearchBeaconFragment) {
      injectMpSearchBeaconFragment(mpSearchBeaconFragment);
    }

    @Override
    public void inject(MpProgramBeaconFragment mpProgramBeaconFragment) {
      injectMpProgramBeaconFragment(mpProgramBeaconFragment);
    }

    @Override
    public void inject(RoamLocationPermFragment fragmentRoam) {
      injectRoamLocationPermFragment(fragmentRoam);
    }

    @Override
    public void inject(RoamNotificationPermFragment fragmentRoam) {
      injectRoamNotificationPermFragment(fragmentRoam);
    }

    @Override
    public void inject(LocationPermissionFragment locationPermissionFragment) {
      injectLocationPermissionFragment(locationPermissionFragment);
    }

    @Override
    public void inject(NotificationPermissionFragment notificationPermissionFragment) {
      injectNotificationPermissionFragment(notificationPermissionFragment);
    }

    @Override
    public void inject(BaseFragment baseFragment) {
      injectBaseFragment(baseFragment);
    }

    @Override
    public void inject(TermsFragment termsFragment) {
      injectTermsFragment(termsFragment);
    }

    @Override
    public void inject(ValuePropFragment valuePropFragment) {
      injectValuePropFragment(valuePropFragment);
    }

    @Override
    public void inject(SplashFragment splashFragment) {
      injectSplashFragment(splashFragment);
    }

    @Override
    public void inject(RoamBluetoothPermFragment permFragmentRoam) {
      injectRoamBluetoothPermFragment(permFragmentRoam);
    }

    @Override
    public void inject(RoamNearbyDevicesPermFragment permFragmentRoam) {
      injectRoamNearbyDevicesPermFragment(permFragmentRoam);
    }

    @Override
    public void inject(CurrentPrinterFragment currentPrinterFragment) {
      injectCurrentPrinterFragment(currentPrinterFragment);
    }

    @Override
    public void inject(PrivatePrintersFragment privatePrintersFragment) {
      injectPrivatePrintersFragment(privatePrintersFragment);
    }

    @Override
    public void inject(PrinterInfoFragment printerInfoFragment) {
      injectPrinterInfoFragment(printerInfoFragment);
    }

    @Override
    public void inject(AlertsFragment alertsFragment) {
      injectAlertsFragment(alertsFragment);
    }

    @Override
    public void inject(MpPrinterListFragment fragmentPrinter) {
      injectMpPrinterListFragment(fragmentPrinter);
    }

    @Override
    public void inject(MpPrinterInfoFragment fragmentPrinter) {
      injectMpPrinterInfoFragment(fragmentPrinter);
    }

    @Override
    public void inject(PplFragment pplFragment) {}

    @Override
    public void inject(PrinterSnackFragment printerSnackFragment) {
      injectPrinterSnackFragment(printerSnackFragment);
    }

    @Override
    public void inject(DeleteAccountDialog deleteAccountDialog) {
      injectDeleteAccountDialog(deleteAccountDialog);
    }

    /**
     * Sets a new adapter, a new JobsPresenter and the cached RoamConfigProvider.
     */
    private JobsFragment injectJobsFragment(JobsFragment instance) {
      JobsFragment_MembersInjector.injectJobsRecyclerAdapter(instance, jobsRecyclerAdapter());
      JobsFragment_MembersInjector.injectPresenter(instance, jobsPresenter());
      JobsFragment_MembersInjector.injectRoamConfigProvider(instance, appComponentImpl.getRoamConfigProvider.get());
      return instance;
    }

    private PrinterMapFragment injectPrinterMapFragment(PrinterMapFragment instance) {
      // PrinterMapPresenter is built with no arguments, so it shares nothing with the rest of the
      // graph.
      PrinterMapFragment_MembersInjector.injectPrinterMapPresenter(instance, new PrinterMapPresenter());
      return instance;
    }

    /**
     * Base-class permission helper first, then SnackFragment's own BLE client, connectivity helper
     * and preferences persister, all app-wide singletons.
     */
    private SnackFragment injectSnackFragment(SnackFragment instance) {
      BaseFragment_MembersInjector.injectPermissionHelper(instance, appComponentImpl.permissionHelperProvider.get());
      SnackFragment_MembersInjector.injectRxBleClient(instance, appComponentImpl.getRxBleProvider.get());
      SnackFragment_MembersInjector.injectNetworkConnectivityHelper(instance, appComponentImpl.networkConnectivityHelperProvider.get());
      SnackFragment_MembersInjector.injectSharePrefPresister(instance, appComponentImpl.sharedPrefPersisterProvider.get());
      return instance;
    }

    private MpSearchBeaconFragment injectMpSearchBeaconFragment(
        MpSearchBeaconFragment instance) {
      // New adapter but a cached presenter: this fragment and the program-beacon, printer-list and
      // printer-info fragments all receive one shared MpPresenter.
      MpSearchBeaconFragment_MembersInjector.injectMpSearchBeaconRecyclerAdapter(instance, mpSearchBeaconRecyclerAdapter());
      MpSearchBeaconFragment_MembersInjector.injectPresenter(instance, appComponentImpl.mpPresenterProvider.get());
      return instance;
    }

    private MpProgramBeaconFragment injectMpProgramBeaconFragment(
        MpProgramBeaconFragment instance) {
      // Same shared MpPresenter as the other Mp fragments; nothing else is set.
      MpProgramBeaconFragment_MembersInjector.injectPresenter(instance, appComponentImpl.mpPresenterProvider.get());
      return instance;
    }

    private RoamLocationPermFragment injectRoamLocationPermFragment(
        RoamLocationPermFragment instance) {
      // Permission helper through the base injector, then the preferences persister and a new
      // RoamPresenter.
      BaseFragment_MembersInjector.injectPermissionHelper(instance, appComponentImpl.permissionHelperProvider.get());
      RoamLocationPermFragment_MembersInjector.injectSharePrefPresister(instance, appComponentImpl.sharedPrefPersisterProvider.get());
      RoamLocationPermFragment_MembersInjector.injectPresenter(instance, appComponentImpl.roamPresenter());
      return instance;
    }

    private RoamNotificationPermFragment injectRoamNotificationPermFragment(
        RoamNotificationPermFragment instance) {
      // Same three fields as the location-permission fragment: base permission helper, preferences
      // persister and a new RoamPresenter.
      BaseFragment_MembersInjector.injectPermissionHelper(instance, appComponentImpl.permissionHelperProvider.get());
      RoamNotificationPermFragment_MembersInjector.injectSharePrefPresister(instance, appComponentImpl.sharedPrefPersisterProvider.get());
      RoamNotificationPermFragment_MembersInjector.injectPresenter(instance, appComponentImpl.roamPresenter());
      return instance;
    }

    private LocationPermissionFragment injectLocationPermissionFragment(
        LocationPermissionFragment instance) {
      // The permission helper is set through LocationPermissionFragment's own injector here, not
      // through BaseFragment's, alongside the preferences persister.
      LocationPermissionFragment_MembersInjector.injectPermissionHelper(instance, appComponentImpl.permissionHelperProvider.get());
      LocationPermissionFragment_MembersInjector.injectSharePrefPresister(instance, appComponentImpl.sharedPrefPersisterProvider.get());
      return instance;
    }

    private NotificationPermissionFragment injectNotificationPermissionFragment(
        NotificationPermissionFragment instance) {
      BaseFragment_MembersInjector.injectPermissionHelper(instance, appComponentImpl.permissionHelperProvider.get());
      return instance;
    }

    private BaseFragment injectBaseFragment(BaseFragment instance) {
      // Only the cached PermissionHelper is set.
      BaseFragment_MembersInjector.injectPermissionHelper(instance, appComponentImpl.permissionHelperProvider.get());
      return instance;
    }

    private TermsFragment injectTermsFragment(TermsFragment instance) {
      // Permission helper plus a new RoamPresenter; the value-prop, splash and both permission
      // fragments below follow this same pattern.
      BaseFragment_MembersInjector.injectPermissionHelper(instance, appComponentImpl.permissionHelperProvider.get());
      TermsFragment_MembersInjector.injectPresenter(instance, appComponentImpl.roamPresenter());
      return instance;
    }

    private ValuePropFragment injectValuePropFragment(ValuePropFragment instance) {
      BaseFragment_MembersInjector.injectPermissionHelper(instance, appComponentImpl.permissionHelperProvider.get());
      ValuePropFragment_MembersInjector.injectPresenter(instance, appComponentImpl.roamPresenter());
      return instance;
    }

    private SplashFragment injectSplashFragment(SplashFragment instance) {
      BaseFragment_MembersInjector.injectPermissionHelper(instance, appComponentImpl.permissionHelperProvider.get());
      SplashFragment_MembersInjector.injectPresenter(instance, appComponentImpl.roamPresenter());
      return instance;
    }

    private RoamBluetoothPermFragment injectRoamBluetoothPermFragment(
        RoamBluetoothPermFragment instance) {
      BaseFragment_MembersInjector.injectPermissionHelper(instance, appComponentImpl.permissionHelperProvider.get());
      RoamBluetoothPermFragment_MembersInjector.injectPresenter(instance, appComponentImpl.roamPresenter());
      return instance;
    }

    private RoamNearbyDevicesPermFragment injectRoamNearbyDevicesPermFragment(
        RoamNearbyDevicesPermFragment instance) {
      BaseFragment_MembersInjector.injectPermissionHelper(instance, appComponentImpl.permissionHelperProvider.get());
      RoamNearbyDevicesPermFragment_MembersInjector.injectPresenter(instance, appComponentImpl.roamPresenter());
      return instance;
    }

    private CurrentPrinterFragment injectCurrentPrinterFragment(
        CurrentPrinterFragment instance) {
      // Three new presenters, all holding the same cached PrinterManager; the current-printer one
      // also takes the cached JobManager.
      CurrentPrinterFragment_MembersInjector.injectCpPresenter(instance, currentPrinterPresenter());
      CurrentPrinterFragment_MembersInjector.injectPpPresenter(instance, privatePrinterPresenter());
      CurrentPrinterFragment_MembersInjector.injectPrinterInfoPresenter(instance, printerInfoPresenter());
      return instance;
    }

    private PrivatePrintersFragment injectPrivatePrintersFragment(
        PrivatePrintersFragment instance) {
      // Its own permission helper injector plus a new PrivatePrinterPresenter.
      PrivatePrintersFragment_MembersInjector.injectPermissionHelper(instance, appComponentImpl.permissionHelperProvider.get());
      PrivatePrintersFragment_MembersInjector.injectPresenter(instance, privatePrinterPresenter());
      return instance;
    }

    private PrinterInfoFragment injectPrinterInfoFragment(PrinterInfoFragment instance) {
      PrinterInfoFragment_MembersInjector.injectPresenter(instance, printerInfoPresenter());
      return instance;
    }

    private AlertsFragment injectAlertsFragment(AlertsFragment instance) {
      // Reuses the jobs adapter type but pairs it with a JobErrorsPplAuthsPresenter instead of a
      // JobsPresenter.
      AlertsFragment_MembersInjector.injectJobsRecyclerAdapter(instance, jobsRecyclerAdapter());
      AlertsFragment_MembersInjector.injectPresenter(instance, jobErrorsPplAuthsPresenter());
      return instance;
    }

    private MpPrinterListFragment injectMpPrinterListFragment(
        MpPrinterListFragment instance) {
      MpPrinterListFragment_MembersInjector.injectMpPrinterRecyclerAdapter(instance, mpPrinterRecyclerAdapter());
      MpPrinterListFragment_MembersInjector.injectPresenter(instance, appComponentImpl.mpPresenterProvider.get());
      return instance;
    }

    private MpPrinterInfoFragment injectMpPrinterInfoFragment(
        MpPrinterInfoFragment instance) {
      // Same shared MpPresenter as the other Mp fragments.
      MpPrinterInfoFragment_MembersInjector.injectPresenter(instance, appComponentImpl.mpPresenterProvider.get());
      return instance;
    }

    private PrinterSnackFragment injectPrinterSnackFragment(PrinterSnackFragment instance) {
      // Only the base permission helper is set.
      BaseFragment_MembersInjector.injectPermissionHelper(instance, appComponentImpl.permissionHelperProvider.get());
      return instance;
    }

    private DeleteAccountDialog injectDeleteAccountDialog(DeleteAccountDialog instance) {
      // Only the cached connectivity helper is set.
      DeleteAccountDialog_MembersInjector.injectNetworkConnectivityHelper(instance, appComponentImpl.networkConnectivityHelperProvider.get());
      return instance;
    }
  }

  /**
   * Child for background services; the module argument is not stored, and every field except
   * FileUploadManager and JobSchedulerHelper comes from a parent singleton.
   */
  private static final class ServiceComponentImpl implements ServiceComponent {
    private final ServiceComponentImpl serviceComponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private ServiceComponentImpl(AppComponentImpl appComponentImpl, ServiceModule serviceModule) {
      this.appComponentImpl = appComponentImpl;
    }

    private FileUploadManager fileUploadManager() {
      // New FileUploadManager per call, combining the cached FileUploadHelper, Gson and
      // JobManager.
      return new FileUploadManager(appComponentImpl.fileUploadHelperProvider.get(), appComponentImpl.provideGsonProvider.get(), appComponentImpl.jobManagerProvider.get());
    }

    @Override
    public void inject(PeriodicScanService periodicScanService) {
      injectPeriodicScanService(periodicScanService);
    }

    @Override
    public void inject(NearbyConnectionJobService nearbyConnectionJobService) {
      injectNearbyConnectionJobService(nearbyConnectionJobService);
    }

    @Override
    public void inject(ActivityRecognitionServices activityRecognitionServices) {
      injectActivityRecognitionServices(activityRecognitionServices);
    }

    @Override
    public void inject(FirebaseTokenJobService firebaseTokenJobService) {
      injectFirebaseTokenJobService(firebaseTokenJobService);
    }

    @Override
    public void inject(FileUploadService fileUploadService) {
      injectFileUploadService(fileUploadService);
    }

    private PeriodicScanService injectPeriodicScanService(PeriodicScanService instance) {
      // Receives the cached Scheduler and the cached NearbyHelper that Scheduler was itself built
      // with.
      PeriodicScanService_MembersInjector.injectScheduler(instance, appComponentImpl.schedulerProvider.get());
      PeriodicScanService_MembersInjector.injectNearbyHelper(instance, appComponentImpl.nearbyHelperProvider.get());
      return instance;
    }

    private NearbyConnectionJobService injectNearbyConnectionJobService(
        NearbyConnectionJobService instance) {
      // Gets the cached NearbyServiceManager and NotificationWrapper.
      NearbyConnectionJobService_MembersInjector.injectNearbyServiceManager(instance, appComponentImpl.nearbyServiceManagerProvider.get());
      NearbyConnectionJobService_MembersInjector.injectNotificationWrapper(instance, appComponentImpl.notificationWrapperProvider.get());
      return instance;
    }

    private ActivityRecognitionServices injectActivityRecognitionServices(
        ActivityRecognitionServices instance) {
      // A JobSchedulerHelper constructed directly, so each injected service owns a separate
      // helper.
      ActivityRecognitionServices_MembersInjector.injectJobSchedulerHelper(instance, new JobSchedulerHelper());
      return instance;
    }

    private FirebaseTokenJobService injectFirebaseTokenJobService(
        FirebaseTokenJobService instance) {
      // Only the cached AccountManager is set.
      FirebaseTokenJobService_MembersInjector.injectAccountManager(instance, appComponentImpl.accountManagerProvider.get());
      return instance;
    }

    private FileUploadService injectFileUploadService(FileUploadService instance) {
      // Cached NotificationWrapper plus a new FileUploadManager per injected service.
      FileUploadService_MembersInjector.injectNotificationWrapper(instance, appComponentImpl.notificationWrapperProvider.get());
      FileUploadService_MembersInjector.injectFileUploadManager(instance, fileUploadManager());
      return instance;
    }
  }

  /**
   * Child for workers; every field comes from a parent singleton except JobSchedulerHelper, which
   * is constructed new at each injection.
   */
  private static final class WorkerComponentImpl implements WorkerComponent {
    private final WorkerComponentImpl workerComponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private WorkerComponentImpl(AppComponentImpl appComponentImpl, WorkerModule workerModule) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public void inject(GeofenceWorker geofenceWorker) {
      injectGeofenceWorker(geofenceWorker);
    }

    @Override
    public void inject(NotificationWorker notificationWorker) {
      injectNotificationWorker(notificationWorker);
    }

    @Override
    public void inject(BootWorker bootWorker) {
      injectBootWorker(bootWorker);
    }

    @Override
    public void inject(NearbyWorker nearbyWorker) {
      injectNearbyWorker(nearbyWorker);
    }

    /**
     * New JobSchedulerHelper, cached NotificationWrapper and the shared WeakReference to the
     * context.
     */
    private GeofenceWorker injectGeofenceWorker(GeofenceWorker instance) {
      GeofenceWorker_MembersInjector.injectJobSchedulerHelper(instance, new JobSchedulerHelper());
      GeofenceWorker_MembersInjector.injectNotificationWrapper(instance, appComponentImpl.notificationWrapperProvider.get());
      GeofenceWorker_MembersInjector.injectContextRef(instance, appComponentImpl.provideContextRefProvider.get());
      return instance;
    }

    /**
     * Receives the NotificationWrapper and also the cached NotificationManager that the wrapper
     * was built with, so both refer to the same system service object.
     */
    private NotificationWorker injectNotificationWorker(NotificationWorker instance) {
      NotificationWorker_MembersInjector.injectJobManager(instance, appComponentImpl.jobManagerProvider.get());
      NotificationWorker_MembersInjector.injectGson(instance, appComponentImpl.provideGsonProvider.get());
      NotificationWorker_MembersInjector.injectNotificationWrapper(instance, appComponentImpl.notificationWrapperProvider.get());
      NotificationWorker_MembersInjector.injectNotificationManager(instance, appComponentImpl.getNMProvider.get());
      return instance;
    }

    private BootWorker injectBootWorker(BootWorker instance) {
      // Cached Scheduler and AccountManager.
      BootWorker_MembersInjector.injectScheduler(instance, appComponentImpl.schedulerProvider.get());
      BootWorker_MembersInjector.injectAccountManager(instance, appComponentImpl.accountManagerProvider.get());
      return instance;
    }

    private NearbyWorker injectNearbyWorker(NearbyWorker instance) {
      // Shared weak context reference, the cached BLE client and a new JobSchedulerHelper.
      NearbyWorker_MembersInjector.injectContext(instance, appComponentImpl.provideContextRefProvider.get());
      NearbyWorker_MembersInjector.injectRxBleClient(instance, appComponentImpl.getRxBleProvider.get());
      NearbyWorker_MembersInjector.injectJobSchedulerHelper(instance, new JobSchedulerHelper());
      return instance;
    }
  }

  /**
   * Child for listenable workers; like the fragment child it builds its own PrintServiceManager
   * and JobsPresenter on each injection.
   */
  private static final class ListenableWorkerComponentImpl implements ListenableWorkerComponent {
    private final ListenableWorkerComponentImpl listenableWorkerComponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private ListenableWorkerComponentImpl(AppComponentImpl appComponentImpl,
        ListenableWorkerModule listenableWorkerModule) {
      this.appComponentImpl = appComponentImpl;
    }

    private PrintServiceManager printServiceManager() {
      // New PrintServiceManager per call, used only by jobsPresenter() below.
      return new PrintServiceManager(appComponentImpl.provideContextProvider.get());
    }

    private JobsPresenter jobsPresenter() {
      // New JobsPresenter over cached managers and the fresh PrintServiceManager.
      return new JobsPresenter(appComponentImpl.jobManagerProvider.get(), printServiceManager(), appComponentImpl.notificationWrapperProvider.get(), appComponentImpl.accountManagerProvider.get());
    }

    @Override
    public void inject(LocationScanWorker locationScanWorker) {
      injectLocationScanWorker(locationScanWorker);
    }

    @Override
    public void inject(BleBackgroundWorker bleBackgroundWorker) {
      injectBleBackgroundWorker(bleBackgroundWorker);
    }

    @Override
    public void inject(DeleteJobsWorker deleteJobsWorker) {
      injectDeleteJobsWorker(deleteJobsWorker);
    }

    private LocationScanWorker injectLocationScanWorker(LocationScanWorker instance) {
      // Cached PrinterManager and PermissionHelper.
      LocationScanWorker_MembersInjector.injectPrinterManager(instance, appComponentImpl.printerManagerProvider.get());
      LocationScanWorker_MembersInjector.injectPermissionHelper(instance, appComponentImpl.permissionHelperProvider.get());
      return instance;
    }

    private BleBackgroundWorker injectBleBackgroundWorker(BleBackgroundWorker instance) {
      // New JobSchedulerHelper and a new RoamPresenter from the parent's helper.
      BleBackgroundWorker_MembersInjector.injectJobSchedulerHelper(instance, new JobSchedulerHelper());
      BleBackgroundWorker_MembersInjector.injectPresenter(instance, appComponentImpl.roamPresenter());
      return instance;
    }

    private DeleteJobsWorker injectDeleteJobsWorker(DeleteJobsWorker instance) {
      // New JobsPresenter plus the cached preferences persister.
      DeleteJobsWorker_MembersInjector.injectPresenter(instance, jobsPresenter());
      DeleteJobsWorker_MembersInjector.injectSharedPrefPersister(instance, appComponentImpl.sharedPrefPersisterProvider.get());
      return instance;
    }
  }

  /**
   * Injects DeleteJobsWorker exactly as the listenable-worker child does, so either path yields
   * the same field set: a fresh JobsPresenter plus the shared preferences persister.
   */
  private static final class RxWorkerComponentImpl implements RxWorkerComponent {
    private final RxWorkerComponentImpl rxWorkerComponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private RxWorkerComponentImpl(AppComponentImpl appComponentImpl,
        RxWorkerModule rxWorkerModule) {
      this.appComponentImpl = appComponentImpl;
    }

    private PrintServiceManager printServiceManager() {
      // Same as the listenable-worker child: a new PrintServiceManager per call.
      return new PrintServiceManager(appComponentImpl.provideContextProvider.get());
    }

    private JobsPresenter jobsPresenter() {
      return new JobsPresenter(appComponentImpl.jobManagerProvider.get(), printServiceManager(), appComponentImpl.notificationWrapperProvider.get(), appComponentImpl.accountManagerProvider.get());
    }

    @Override
    public void inject(DeleteJobsWorker deleteJobsWorker) {
      injectDeleteJobsWorker(deleteJobsWorker);
    }

    private DeleteJobsWorker injectDeleteJobsWorker(DeleteJobsWorker instance) {
      DeleteJobsWorker_MembersInjector.injectPresenter(instance, jobsPresenter());
      DeleteJobsWorker_MembersInjector.injectSharedPrefPersister(instance, appComponentImpl.sharedPrefPersisterProvider.get());
      return instance;
    }
  }

  /**
   * Child for RoamPrintService holding cached providers of its own, so that caching lasts only as
   * long as this child object; another call to newPrintServiceComponent starts with a new
   * RoamPrintServiceManager.
   */
  private static final class PrintServiceComponentImpl implements PrintServiceComponent {
    private final PrintServiceComponentImpl printServiceComponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    /**
     * Cached weak reference to the print service, supplied by PrintServiceModule.
     */
    private Provider<WeakReference<RoamPrintService>> providePrintServiceRefProvider;

    /**
     * Cached per child; built from the parent's JobManager, AccountManager and FileUploadHelper.
     */
    private Provider<RoamPrintServiceManager> roamPrintServiceManagerProvider;

    private Provider<RoamPrinterDiscoverySessionManager> roamPrinterDiscoverySessionManagerProvider;

    /**
     * Uncached discovery-session provider; the print service receives this provider itself rather
     * than one session.
     */
    private Provider<RoamPrinterDiscoverySession> roamPrinterDiscoverySessionProvider;

    private PrintServiceComponentImpl(AppComponentImpl appComponentImpl,
        PrintServiceModule printServiceModule) {
      this.appComponentImpl = appComponentImpl;
      initialize(printServiceModule);
    }

    /**
     * Builds the service manager from parent singletons, then the weak service reference and the
     * session manager, and finally the session provider, which takes both of the latter two and so
     * has to come last.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final PrintServiceModule printServiceModule) {
      this.roamPrintServiceManagerProvider = DoubleCheck.provider(RoamPrintServiceManager_Factory.create(appComponentImpl.jobManagerProvider, appComponentImpl.accountManagerProvider, appComponentImpl.fileUploadHelperProvider));
      this.providePrintServiceRefProvider = DoubleCheck.provider(PrintServiceModule_ProvidePrintServiceRefFactory.create(printServiceModule));
      this.roamPrinterDiscoverySessionManagerProvider = DoubleCheck.provider(RoamPrinterDiscoverySessionManager_Factory.create(appComponentImpl.accountManagerProvider, appComponentImpl.printerDefaultsRepoProvider, appComponentImpl.getClientIdProvider));
      this.roamPrinterDiscoverySessionProvider = RoamPrinterDiscoverySession_Factory.create(providePrintServiceRefProvider, roamPrinterDiscoverySessionManagerProvider);
    }

    @Override
    public void inject(RoamPrintService roamPrintService) {
      injectRoamPrintService(roamPrintService);
    }

    private RoamPrintService injectRoamPrintService(RoamPrintService instance) {
      // RoamPrintService receives the provider, not a session: each get() it makes builds a new
      // RoamPrinterDiscoverySession, all sharing the one service reference and session manager
      // cached in this child.
      RoamPrintService_MembersInjector.injectRoamPrintServiceManager(instance, roamPrintServiceManagerProvider.get());
      RoamPrintService_MembersInjector.injectRoamPrinterDiscoverySession(instance, roamPrinterDiscoverySessionProvider);
      return instance;
    }
  }

  /**
   * Child for bridge and helper objects; its module argument is not stored.
   */
  private static final class HelperComponentImpl implements HelperComponent {
    private final HelperComponentImpl helperComponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private HelperComponentImpl(AppComponentImpl appComponentImpl, HelperModule helperModule) {
      this.appComponentImpl = appComponentImpl;
    }

    private UploadPresenter uploadPresenter() {
      // New UploadPresenter per call, identical in construction to the activity child's version.
      return new UploadPresenter(appComponentImpl.accountManagerProvider.get(), appComponentImpl.printerDefaultsRepoProvider.get(), appComponentImpl.provideGsonProvider.get(), appComponentImpl.getClientIdProvider.get(), appComponentImpl.fileUploadHelperProvider.get(), appComponentImpl.roamVisibilityProvider.get());
    }

    @Override
    public void inject(RoamLevel2Bridge roamLevel2Bridge) {
      injectRoamLevel2Bridge(roamLevel2Bridge);
    }

    @Override
    public void inject(SignOutHelper signOutHelper) {
      injectSignOutHelper(signOutHelper);
    }

    /**
     * Sets eleven fields: cached managers, the Firebase message handler and Scheduler, a fresh
     * UploadPresenter, a fresh JobSchedulerHelper, and both the weak and strong forms of the
     * context.
     */
    private RoamLevel2Bridge injectRoamLevel2Bridge(RoamLevel2Bridge instance) {
      RoamLevel2Bridge_MembersInjector.injectJobManager(instance, appComponentImpl.jobManagerProvider.get());
      RoamLevel2Bridge_MembersInjector.injectAccountManager(instance, appComponentImpl.accountManagerProvider.get());
      RoamLevel2Bridge_MembersInjector.injectSignOutManager(instance, appComponentImpl.signOutManagerProvider.get());
      RoamLevel2Bridge_MembersInjector.injectPrinterManager(instance, appComponentImpl.printerManagerProvider.get());
      RoamLevel2Bridge_MembersInjector.injectRoamFirebaseMessageHandler(instance, appComponentImpl.roamFirebaseMessageHandlerProvider.get());
      RoamLevel2Bridge_MembersInjector.injectRoamConfigProvider(instance, appComponentImpl.getRoamConfigProvider.get());
      RoamLevel2Bridge_MembersInjector.injectUploadPresenter(instance, uploadPresenter());
      RoamLevel2Bridge_MembersInjector.injectRefContext(instance, appComponentImpl.provideContextRefProvider.get());
      RoamLevel2Bridge_MembersInjector.injectScheduler(instance, appComponentImpl.schedulerProvider.get());
      RoamLevel2Bridge_MembersInjector.injectJobSchedulerHelper(instance, new JobSchedulerHelper());
      RoamLevel2Bridge_MembersInjector.injectContext(instance, appComponentImpl.provideContextProvider.get());
      return instance;
    }

    private SignOutHelper injectSignOutHelper(SignOutHelper instance) {
      // Only the cached SignOutManager is set, the same instance RoamLevel2Bridge receives.
      SignOutHelper_MembersInjector.injectSignOutManager(instance, appComponentImpl.signOutManagerProvider.get());
      return instance;
    }
  }

  /**
   * Child returned by newBtComponent; it keeps the parent reference, and its module argument is
   * not stored.
   */
  private static final class ExtraComponentImpl implements ExtraComponent {
    private final ExtraComponentImpl extraComponentImpl = this;

    private final AppComponentImpl appComponentImpl;

    private ExtraComponentImpl(AppComponentImpl appComponentImpl, ExtraModule extraModule) {
      this.appComponentImpl = appComponentImpl;
    }
  }
}
