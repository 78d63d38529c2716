/*
 * Wires the app's object graph with Dagger and Hilt: a root component built once from the
 * application context creates and caches the shared services, and nested components for retained
 * activities, activities, services, view models, fragments and views reach back to it for every
 * dependency. Each nested component is made through its own builder, which Hilt fills with the
 * Android object it belongs to before calling build(); a missing required value makes build()
 * fail. Shared objects are made lazily by SwitchingProvider classes that choose a construction
 * recipe by integer id, while DoubleCheck caches the first result. The root also supplies
 * WorkManager's worker factory, keyed by worker class name. Each activity exposes a set of view
 * model keys that must match the view model component's provider map.
 */
package com.a42r.pevplugshare;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.hilt.work.HiltWorkerFactory;
import androidx.hilt.work.WorkerAssistedFactory;
import androidx.hilt.work.WorkerFactoryModule_ProvideFactoryFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.work.ListenableWorker;

import com.a42r.pevplugshare.ai.LocationDescriptionGenerator;
import com.a42r.pevplugshare.ai.LocationDescriptionParser;
import com.a42r.pevplugshare.ai.PhotoAnalyzer;
import com.a42r.pevplugshare.data.db.PEVPlugShareDatabase;
import com.a42r.pevplugshare.data.db.dao.LocationDao;
import com.a42r.pevplugshare.data.db.dao.PendingOperationDao;
import com.a42r.pevplugshare.data.db.dao.PhotoDao;
import com.a42r.pevplugshare.data.db.dao.SavedForLaterDao;
import com.a42r.pevplugshare.data.network.ConnectivityObserver;
import com.a42r.pevplugshare.data.remote.SessionRefreshWorker_AssistedFactory;
import com.a42r.pevplugshare.data.remote.SessionRefreshWorker_AssistedFactory_Impl;
import com.a42r.pevplugshare.data.remote.SessionRefreshWorker_Factory;
import com.a42r.pevplugshare.data.remote.CookieManager;
import com.a42r.pevplugshare.data.remote.GeocodingService;
import com.a42r.pevplugshare.data.remote.OsmandApiClient;
import com.a42r.pevplugshare.data.remote.ServerApiClient;
import com.a42r.pevplugshare.data.remote.TokenManager;
import com.a42r.pevplugshare.data.repository.OsmandLocationSyncService;
import com.a42r.pevplugshare.data.repository.PendingOperationRepository;
import com.a42r.pevplugshare.data.repository.ServerAuthRepository;
import com.a42r.pevplugshare.data.repository.ServerSyncRepository;
import com.a42r.pevplugshare.data.repository.SyncManager;
import com.a42r.pevplugshare.data.storage.PhotoStorageManager;
import com.a42r.pevplugshare.di.DatabaseModule_ProvideDatabaseFactory;
import com.a42r.pevplugshare.di.DatabaseModule_ProvideLocationDaoFactory;
import com.a42r.pevplugshare.di.DatabaseModule_ProvidePendingOperationDaoFactory;
import com.a42r.pevplugshare.di.DatabaseModule_ProvidePhotoDaoFactory;
import com.a42r.pevplugshare.di.DatabaseModule_ProvideSavedForLaterDaoFactory;
import com.a42r.pevplugshare.di.NetworkModule_ProvideAuthRepositoryFactory;
import com.a42r.pevplugshare.di.NetworkModule_ProvideConnectivityObserverFactory;
import com.a42r.pevplugshare.di.NetworkModule_ProvideCookieManagerFactory;
import com.a42r.pevplugshare.di.NetworkModule_ProvideGeocodingServiceFactory;
import com.a42r.pevplugshare.di.NetworkModule_ProvideOsmandApiClientFactory;
import com.a42r.pevplugshare.di.NetworkModule_ProvidePhotoStorageManagerFactory;
import com.a42r.pevplugshare.di.NetworkModule_ProvideServerApiClientFactory;
import com.a42r.pevplugshare.di.NetworkModule_ProvideServerAuthRepositoryFactory;
import com.a42r.pevplugshare.di.NetworkModule_ProvideServerSyncRepositoryFactory;
import com.a42r.pevplugshare.di.NetworkModule_ProvideTokenManagerFactory;
import com.a42r.pevplugshare.di.RepositoryModule_ProvideLocalLocationRepositoryFactory;
import com.a42r.pevplugshare.di.RepositoryModule_ProvidePendingOperationRepositoryFactory;
import com.a42r.pevplugshare.di.RepositoryModule_ProvidePhotoRepositoryFactory;
import com.a42r.pevplugshare.di.RepositoryModule_ProvideSavedForLaterRepositoryFactory;
import com.a42r.pevplugshare.di.UtilityModule_ProvideBackupCreationHelperFactory;
import com.a42r.pevplugshare.di.UtilityModule_ProvideBackupRestoreHelperFactory;
import com.a42r.pevplugshare.domain.repository.AuthRepository;
import com.a42r.pevplugshare.domain.repository.LocationRepository;
import com.a42r.pevplugshare.domain.repository.PhotoRepository;
import com.a42r.pevplugshare.domain.repository.SavedForLaterRepository;
import com.a42r.pevplugshare.service.OpenRouterOAuthService;
import com.a42r.pevplugshare.services.OsmandBackgroundSyncService;
import com.a42r.pevplugshare.services.OsmandBackgroundSyncService_MembersInjector;
import com.a42r.pevplugshare.ui.ai.AiWelcomeActivity;
import com.a42r.pevplugshare.ui.ai.AiWelcomeActivity_MembersInjector;
import com.a42r.pevplugshare.ui.auth.LoginActivity;
import com.a42r.pevplugshare.ui.auth.LoginViewModel;
import com.a42r.pevplugshare.ui.auth.LoginViewModel_HiltModules_KeyModule_ProvideFactory;
import com.a42r.pevplugshare.ui.auth.SplashActivity;
import com.a42r.pevplugshare.ui.auth.SplashViewModel;
import com.a42r.pevplugshare.ui.auth.SplashViewModel_HiltModules_KeyModule_ProvideFactory;
import com.a42r.pevplugshare.ui.debug.BackupRestoreDialogFragment;
import com.a42r.pevplugshare.ui.edit.AiDescriptionDialogFragment;
import com.a42r.pevplugshare.ui.edit.AiDescriptionDialogFragment_MembersInjector;
import com.a42r.pevplugshare.ui.edit.EditLocationActivity;
import com.a42r.pevplugshare.ui.edit.EditLocationActivity_MembersInjector;
import com.a42r.pevplugshare.ui.edit.EditLocationViewModel;
import com.a42r.pevplugshare.ui.edit.EditLocationViewModel_HiltModules_KeyModule_ProvideFactory;
import com.a42r.pevplugshare.ui.edit.ImageEditorActivity;
import com.a42r.pevplugshare.ui.edit.ImageEditorActivity_MembersInjector;
import com.a42r.pevplugshare.ui.friends.FriendsActivity;
import com.a42r.pevplugshare.ui.friends.FriendsViewModel;
import com.a42r.pevplugshare.ui.friends.FriendsViewModel_HiltModules_KeyModule_ProvideFactory;
import com.a42r.pevplugshare.ui.gallery.AllImagesGalleryActivity;
import com.a42r.pevplugshare.ui.gallery.AllImagesGalleryActivity_MembersInjector;
import com.a42r.pevplugshare.ui.gallery.FullImageViewerActivity;
import com.a42r.pevplugshare.ui.gallery.FullImageViewerActivity_MembersInjector;
import com.a42r.pevplugshare.ui.groups.GroupDetailActivity;
import com.a42r.pevplugshare.ui.groups.GroupDetailActivity_MembersInjector;
import com.a42r.pevplugshare.ui.groups.GroupDetailViewModel;
import com.a42r.pevplugshare.ui.groups.GroupDetailViewModel_HiltModules_KeyModule_ProvideFactory;
import com.a42r.pevplugshare.ui.groups.GroupsActivity;
import com.a42r.pevplugshare.ui.groups.GroupsViewModel;
import com.a42r.pevplugshare.ui.groups.GroupsViewModel_HiltModules_KeyModule_ProvideFactory;
import com.a42r.pevplugshare.ui.import_.ImportSharedLocationActivity;
import com.a42r.pevplugshare.ui.main.MainActivity;
import com.a42r.pevplugshare.ui.main.MainViewModel;
import com.a42r.pevplugshare.ui.main.MainViewModel_HiltModules_KeyModule_ProvideFactory;
import com.a42r.pevplugshare.ui.oauth.OAuthActivity;
import com.a42r.pevplugshare.ui.oauth.OAuthActivity_MembersInjector;
import com.a42r.pevplugshare.ui.osmand.OsmandLogoutActivity;
import com.a42r.pevplugshare.ui.photo.PhotoCaptureActivity;
import com.a42r.pevplugshare.ui.photo.PhotoCaptureViewModel;
import com.a42r.pevplugshare.ui.photo.PhotoCaptureViewModel_HiltModules_KeyModule_ProvideFactory;
import com.a42r.pevplugshare.ui.quicklocation.LocationPickerMapActivity;
import com.a42r.pevplugshare.ui.quicklocation.PhotoGalleryEditorActivity;
import com.a42r.pevplugshare.ui.quicklocation.PhotoGalleryEditorActivity_MembersInjector;
import com.a42r.pevplugshare.ui.quicklocation.QuickLocationActivity;
import com.a42r.pevplugshare.ui.quicklocation.QuickLocationActivity_MembersInjector;
import com.a42r.pevplugshare.ui.savedforlater.SavedForLaterActivity;
import com.a42r.pevplugshare.ui.savedforlater.SavedForLaterViewModel;
import com.a42r.pevplugshare.ui.savedforlater.SavedForLaterViewModel_HiltModules_KeyModule_ProvideFactory;
import com.a42r.pevplugshare.ui.server.ServerAccountActivity;
import com.a42r.pevplugshare.ui.server.ServerAccountViewModel;
import com.a42r.pevplugshare.ui.server.ServerAccountViewModel_HiltModules_KeyModule_ProvideFactory;
import com.a42r.pevplugshare.ui.server.SyncLocationActivity;
import com.a42r.pevplugshare.ui.server.SyncLocationViewModel;
import com.a42r.pevplugshare.ui.server.SyncLocationViewModel_HiltModules_KeyModule_ProvideFactory;
import com.a42r.pevplugshare.ui.settings.SettingsActivity;
import com.a42r.pevplugshare.ui.settings.SettingsActivity_MembersInjector;
import com.a42r.pevplugshare.ui.sharing.DeepLinkHandlerActivity;
import com.a42r.pevplugshare.ui.sharing.DeepLinkViewModel;
import com.a42r.pevplugshare.ui.sharing.DeepLinkViewModel_HiltModules_KeyModule_ProvideFactory;
import com.a42r.pevplugshare.ui.sharing.ShareLocationActivity;
import com.a42r.pevplugshare.ui.sharing.ShareLocationViewModel;
import com.a42r.pevplugshare.ui.sharing.ShareLocationViewModel_HiltModules_KeyModule_ProvideFactory;
import com.a42r.pevplugshare.ui.sharing.SharedWithMeActivity;
import com.a42r.pevplugshare.ui.sharing.SharedWithMeViewModel;
import com.a42r.pevplugshare.ui.sharing.SharedWithMeViewModel_HiltModules_KeyModule_ProvideFactory;
import com.a42r.pevplugshare.ui.suggestions.IncomingSuggestionsActivity;
import com.a42r.pevplugshare.ui.suggestions.IncomingSuggestionsViewModel;
import com.a42r.pevplugshare.ui.suggestions.IncomingSuggestionsViewModel_HiltModules_KeyModule_ProvideFactory;
import com.a42r.pevplugshare.ui.suggestions.SuggestionComposerActivity;
import com.a42r.pevplugshare.ui.suggestions.SuggestionComposerViewModel;
import com.a42r.pevplugshare.ui.suggestions.SuggestionComposerViewModel_HiltModules_KeyModule_ProvideFactory;
import com.a42r.pevplugshare.ui.wizard.SetupWizardActivity;
import com.a42r.pevplugshare.ui.wizard.SetupWizardViewModel;
import com.a42r.pevplugshare.ui.wizard.SetupWizardViewModel_HiltModules_KeyModule_ProvideFactory;
import com.a42r.pevplugshare.ui.wizard.steps.AiFeaturesFragment;
import com.a42r.pevplugshare.ui.wizard.steps.AiFeaturesFragment_MembersInjector;
import com.a42r.pevplugshare.util.BackupCreationHelper;
import com.a42r.pevplugshare.util.BackupRestoreHelper;
import com.a42r.pevplugshare.viewmodel.BackupCreationViewModel;
import com.a42r.pevplugshare.viewmodel.BackupCreationViewModel_HiltModules_KeyModule_ProvideFactory;
import com.a42r.pevplugshare.viewmodel.BackupRestoreViewModel;
import com.a42r.pevplugshare.viewmodel.BackupRestoreViewModel_HiltModules_KeyModule_ProvideFactory;
import com.a42r.pevplugshare.viewmodel.OpenRouterOAuthViewModel;
import com.a42r.pevplugshare.viewmodel.OpenRouterOAuthViewModel_HiltModules_KeyModule_ProvideFactory;

import com.a42r.pevplugshare.worker.AutoSyncWorker_AssistedFactory;
import com.a42r.pevplugshare.worker.AutoSyncWorker_AssistedFactory_Impl;
import com.a42r.pevplugshare.worker.AutoSyncWorker_Factory;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.SetBuilder;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * Holds only the builder() entry point, and every component implementation below is a private
 * nested class, so outside code reaches the graph only through the Builder and the Hilt component
 * types it returns.
 */
public final class DaggerPEVPlugShareApplication_HiltComponents_SingletonC {
  /**
   * Never instantiated, because the class serves only as the home of builder() and the nested
   * implementations.
   */
  private DaggerPEVPlugShareApplication_HiltComponents_SingletonC() {
  }

  /**
   * Returns a fresh Builder on each call. Two builders built separately give two independent root
   * graphs with separate caches, so each would hold its own database and its own TokenManager.
   */
  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    /**
     * Stays null until applicationContextModule(...) is called, and build() refuses to go on while
     * it is null.
     */
    private ApplicationContextModule applicationContextModule;

    private Builder() {
    }

    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      // checkNotNull rejects a null module at once instead of waiting for build(). A second call
      // simply replaces the module set earlier.
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    public PEVPlugShareApplication_HiltComponents.SingletonC build() {
      // Throws IllegalStateException if the module was never set. Otherwise each call wraps the
      // same module in a new SingletonCImpl, so calling build() twice gives two graphs that share
      // nothing but the module.
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      return new SingletonCImpl(applicationContextModule);
    }
  }

  /**
   * Root component that owns the ApplicationContextModule and one cached provider per app-wide
   * service. Every nested component below keeps a reference to it and fetches those services from
   * it.
   */
  private static final class SingletonCImpl extends PEVPlugShareApplication_HiltComponents.SingletonC {
    /**
     * Source of the application Context and the Application for the recipes below. Each recipe
     * reads it at the moment it builds, so nothing else stores the context separately.
     */
    private final ApplicationContextModule applicationContextModule;

    /**
     * Self-reference handed to SwitchingProvider instances and child builders. They read provider
     * fields through it only when get() runs, which is why initialize() may assign the fields in
     * any order.
     */
    private final SingletonCImpl singletonCImpl = this;

    /**
     * TokenManager is the most widely shared object in the graph. Analyzers, API clients,
     * repositories, several activities, view models and the background service all receive this
     * one cached instance.
     */
    private Provider<TokenManager> provideTokenManagerProvider;

    private Provider<PhotoAnalyzer> photoAnalyzerProvider;

    /**
     * One database per root component. The PhotoDao, SavedForLaterDao, LocationDao and
     * PendingOperationDao recipes all read this provider, so every DAO comes from the same
     * database object.
     */
    private Provider<PEVPlugShareDatabase> provideDatabaseProvider;

    private Provider<PhotoDao> providePhotoDaoProvider;

    private Provider<PhotoRepository> providePhotoRepositoryProvider;

    private Provider<LocationDescriptionGenerator> locationDescriptionGeneratorProvider;

    private Provider<SavedForLaterDao> provideSavedForLaterDaoProvider;

    private Provider<SavedForLaterRepository> provideSavedForLaterRepositoryProvider;

    private Provider<LocationDao> provideLocationDaoProvider;

    private Provider<ServerApiClient> provideServerApiClientProvider;

    private Provider<GeocodingService> provideGeocodingServiceProvider;

    private Provider<LocationRepository> provideLocalLocationRepositoryProvider;

    /**
     * Shared by OsmandApiClient (id 13) and AuthRepository (id 12), so both work with the same
     * CookieManager instance.
     */
    private Provider<CookieManager> provideCookieManagerProvider;

    private Provider<OsmandApiClient> provideOsmandApiClientProvider;

    private Provider<AuthRepository> provideAuthRepositoryProvider;

    private Provider<OsmandLocationSyncService> osmandLocationSyncServiceProvider;

    private Provider<LocationDescriptionParser> locationDescriptionParserProvider;

    private Provider<ConnectivityObserver> provideConnectivityObserverProvider;

    private Provider<PendingOperationDao> providePendingOperationDaoProvider;

    private Provider<PendingOperationRepository> providePendingOperationRepositoryProvider;

    /**
     * Cached SyncManager, given both to MainViewModel and to the AutoSyncWorker factory, so UI and
     * background sync use one object.
     */
    private Provider<SyncManager> syncManagerProvider;

    private Provider<OpenRouterOAuthService> openRouterOAuthServiceProvider;

    private Provider<PhotoStorageManager> providePhotoStorageManagerProvider;

    private Provider<ServerAuthRepository> provideServerAuthRepositoryProvider;

    private Provider<ServerSyncRepository> provideServerSyncRepositoryProvider;

    /**
     * Worker factory providers, one per worker class. They are assigned last in initialize()
     * because they are built from other provider fields.
     */
    private Provider<SessionRefreshWorker_AssistedFactory> sessionRefreshWorker_AssistedFactoryProvider;

    private Provider<AutoSyncWorker_AssistedFactory> autoSyncWorker_AssistedFactoryProvider;

    private SingletonCImpl(ApplicationContextModule applicationContextModuleParam) {
      this.applicationContextModule = applicationContextModuleParam;
      // Sets up every provider but builds no service yet. The first get() on a provider is what
      // triggers construction, so the database and network clients are not created at startup
      // unless something asks for them.
      initialize(applicationContextModuleParam);

    }

    /**
     * Not cached: each call builds a new helper from the application context, so every
     * BackupCreationViewModel gets a helper of its own.
     */
    private BackupCreationHelper backupCreationHelper() {
      return UtilityModule_ProvideBackupCreationHelperFactory.provideBackupCreationHelper(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    /**
     * Not cached either: each BackupRestoreViewModel receives a newly built restore helper.
     */
    private BackupRestoreHelper backupRestoreHelper() {
      return UtilityModule_ProvideBackupRestoreHelperFactory.provideBackupRestoreHelper(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    /**
     * Wraps each SwitchingProvider in DoubleCheck, so its object is built on the first get() and
     * the same instance is returned afterwards, from any thread. The ids do not follow field order
     * (the database is id 4 yet is assigned before PhotoDao's id 3). That is harmless, because a
     * SwitchingProvider reads sibling fields only when get() runs, after initialize() has
     * finished.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final ApplicationContextModule applicationContextModuleParam) {
      // The id given to each SwitchingProvider must match the switch case that builds the field's
      // declared type. A mismatched id still compiles, but the unchecked cast would then fail with
      // ClassCastException where the object is first used as that type.
      this.provideTokenManagerProvider = DoubleCheck.provider(new SwitchingProvider<TokenManager>(singletonCImpl, 0));
      this.photoAnalyzerProvider = DoubleCheck.provider(new SwitchingProvider<PhotoAnalyzer>(singletonCImpl, 1));
      // Example: the first providePhotoRepositoryProvider.get() runs case 2. That asks
      // providePhotoDaoProvider (case 3), which asks this provider (case 4) to build the database.
      // A later provideLocationDaoProvider.get() runs case 8 and reuses the cached database.
      this.provideDatabaseProvider = DoubleCheck.provider(new SwitchingProvider<PEVPlugShareDatabase>(singletonCImpl, 4));
      this.providePhotoDaoProvider = DoubleCheck.provider(new SwitchingProvider<PhotoDao>(singletonCImpl, 3));
      this.providePhotoRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<PhotoRepository>(singletonCImpl, 2));
      this.locationDescriptionGeneratorProvider = DoubleCheck.provider(new SwitchingProvider<LocationDescriptionGenerator>(singletonCImpl, 5));
      this.provideSavedForLaterDaoProvider = DoubleCheck.provider(new SwitchingProvider<SavedForLaterDao>(singletonCImpl, 7));
      this.provideSavedForLaterRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<SavedForLaterRepository>(singletonCImpl, 6));
      this.provideLocationDaoProvider = DoubleCheck.provider(new SwitchingProvider<LocationDao>(singletonCImpl, 8));
      this.provideServerApiClientProvider = DoubleCheck.provider(new SwitchingProvider<ServerApiClient>(singletonCImpl, 9));
      this.provideGeocodingServiceProvider = DoubleCheck.provider(new SwitchingProvider<GeocodingService>(singletonCImpl, 11));
      // The location repository combines the LocationDao from case 8 with the GeocodingService
      // from case 11, both cached, so its first get() may build either of them.
      this.provideLocalLocationRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<LocationRepository>(singletonCImpl, 10));
      this.provideCookieManagerProvider = DoubleCheck.provider(new SwitchingProvider<CookieManager>(singletonCImpl, 14));
      this.provideOsmandApiClientProvider = DoubleCheck.provider(new SwitchingProvider<OsmandApiClient>(singletonCImpl, 13));
      this.provideAuthRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<AuthRepository>(singletonCImpl, 12));
      this.osmandLocationSyncServiceProvider = DoubleCheck.provider(new SwitchingProvider<OsmandLocationSyncService>(singletonCImpl, 15));
      this.locationDescriptionParserProvider = DoubleCheck.provider(new SwitchingProvider<LocationDescriptionParser>(singletonCImpl, 16));
      this.provideConnectivityObserverProvider = DoubleCheck.provider(new SwitchingProvider<ConnectivityObserver>(singletonCImpl, 17));
      this.providePendingOperationDaoProvider = DoubleCheck.provider(new SwitchingProvider<PendingOperationDao>(singletonCImpl, 20));
      this.providePendingOperationRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<PendingOperationRepository>(singletonCImpl, 19));
      // SyncManager sits atop a chain. Case 18 runs case 19, which runs case 20, which reads the
      // database from case 4, and then case 18 runs case 10 for the location repository.
      this.syncManagerProvider = DoubleCheck.provider(new SwitchingProvider<SyncManager>(singletonCImpl, 18));
      this.openRouterOAuthServiceProvider = DoubleCheck.provider(new SwitchingProvider<OpenRouterOAuthService>(singletonCImpl, 21));
      this.providePhotoStorageManagerProvider = DoubleCheck.provider(new SwitchingProvider<PhotoStorageManager>(singletonCImpl, 22));
      this.provideServerAuthRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<ServerAuthRepository>(singletonCImpl, 23));
      this.provideServerSyncRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<ServerSyncRepository>(singletonCImpl, 24));
      // One factory object per worker class, each creating a new worker per run.
      this.sessionRefreshWorker_AssistedFactoryProvider = SessionRefreshWorker_AssistedFactory_Impl.createFactoryProvider(SessionRefreshWorker_Factory.create(provideAuthRepositoryProvider, provideTokenManagerProvider));
      // These lines must stay after the assignments above. They pass
      // provideAuthRepositoryProvider, provideTokenManagerProvider and syncManagerProvider by
      // value, so running them earlier would hand null providers to the worker factories. Because
      // those providers cache, every SessionRefreshWorker and AutoSyncWorker run shares one
      // AuthRepository, one TokenManager and one SyncManager.
      this.autoSyncWorker_AssistedFactoryProvider = AutoSyncWorker_AssistedFactory_Impl.createFactoryProvider(AutoSyncWorker_Factory.create(syncManagerProvider));
    }

    /**
     * Returns an empty set because no module adds a value to this Hilt flag, so Hilt keeps its
     * default fragment context handling.
     */
    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      return Collections.<Boolean>emptySet();
    }

    /**
     * Keyed by worker class name, as WorkManager names the worker it asks for.
     */
    private Map<String, javax.inject.Provider<WorkerAssistedFactory<? extends ListenableWorker>>> mapOfStringAndProviderOfWorkerAssistedFactoryOf(
        ) {
      // Builds a fresh two-entry map on each call. The string keys must equal the workers' fully
      // qualified class names exactly, so a renamed worker whose string is not updated would no
      // longer be found in this map. The raw Provider casts bridge the specific assisted factory
      // provider types to the map's wildcard value type.
      return MapBuilder.<String, javax.inject.Provider<WorkerAssistedFactory<? extends ListenableWorker>>>newMapBuilder(2).put("com.a42r.pevplugshare.worker.AutoSyncWorker", ((Provider) autoSyncWorker_AssistedFactoryProvider)).put("com.a42r.pevplugshare.data.remote.SessionRefreshWorker", ((Provider) sessionRefreshWorker_AssistedFactoryProvider)).build();
    }

    private HiltWorkerFactory hiltWorkerFactory() {
      // Builds a new HiltWorkerFactory over a new map on each call. The factories inside the map
      // are the same cached providers, so two such factories would create equivalent workers.
      return WorkerFactoryModule_ProvideFactoryFactory.provideFactory(mapOfStringAndProviderOfWorkerAssistedFactoryOf());
    }

    /**
     * Hands the application the worker factory that it passes to WorkManager.
     */
    @Override
    public void injectPEVPlugShareApplication(PEVPlugShareApplication pEVPlugShareApplication) {
      // Delegates to the private helper. The helper returns the instance, but that return value is
      // ignored here.
      injectPEVPlugShareApplication2(pEVPlugShareApplication);
    }

    private PEVPlugShareApplication injectPEVPlugShareApplication2(
        PEVPlugShareApplication instance) {
      // Only the workerFactory field is filled here, with the factory built from the two-entry
      // worker map. Injecting the same application again would replace the field with an
      // equivalent new factory.
      PEVPlugShareApplication_MembersInjector.injectWorkerFactory(instance, hiltWorkerFactory());
      return instance;
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      // Each call returns a new builder tied to this root. Every retained component built from one
      // therefore sees the same singletons.
      return new ActivityRetainedCBuilder(singletonCImpl);
    }

    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      // Each call returns a new builder, so each service instance gets its own ServiceCImpl, all
      // backed by this one root.
      return new ServiceCBuilder(singletonCImpl);
    }

    /**
     * One Provider class serves every root-level type, and the id picks which case in get() runs.
     * Adding a type therefore needs a new case, a new unused id and a matching DoubleCheck field
     * in initialize().
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      /**
       * Fixed at construction. Ids 0 to 24 have cases, and any other value reaches the default
       * branch.
       */
      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.id = id;
      }

      /**
       * Builds a new object on every call. Caching comes only from the DoubleCheck wrapper placed
       * around each instance, so calling get() on an unwrapped SwitchingProvider would create
       * duplicates.
       */
      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          // Needs only the application context, so it sits at the bottom of the graph, and many of
          // the cases below depend on it.
          case 0: // com.a42r.pevplugshare.data.remote.TokenManager 
          return (T) NetworkModule_ProvideTokenManagerFactory.provideTokenManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          // Built through its constructor rather than a module method, with the context and the
          // cached TokenManager from case 0.
          case 1: // com.a42r.pevplugshare.ai.PhotoAnalyzer 
          return (T) new PhotoAnalyzer(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideTokenManagerProvider.get());

          // Depends only on PhotoDao. A first call here cascades to cases 3 and 4, building the
          // database if no DAO has yet.
          case 2: // com.a42r.pevplugshare.domain.repository.PhotoRepository 
          return (T) RepositoryModule_ProvidePhotoRepositoryFactory.providePhotoRepository(singletonCImpl.providePhotoDaoProvider.get());

          // Reads the database from case 4. Cases 7, 8 and 20 do the same, which is how all four
          // DAOs share one database object.
          case 3: // com.a42r.pevplugshare.data.db.dao.PhotoDao 
          return (T) DatabaseModule_ProvidePhotoDaoFactory.providePhotoDao(singletonCImpl.provideDatabaseProvider.get());

          // Built once per root component because of DoubleCheck. Construction happens on the
          // first DAO request, not when the component itself is built.
          case 4: // com.a42r.pevplugshare.data.db.PEVPlugShareDatabase 
          return (T) DatabaseModule_ProvideDatabaseFactory.provideDatabase(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          // Needs only the TokenManager. The same generator instance goes to
          // OsmandBackgroundSyncService, EditLocationActivity, AiDescriptionDialogFragment and
          // EditLocationViewModel.
          case 5: // com.a42r.pevplugshare.ai.LocationDescriptionGenerator 
          return (T) new LocationDescriptionGenerator(singletonCImpl.provideTokenManagerProvider.get());

          // Wraps the SavedForLaterDao from case 7. EditLocationActivity, QuickLocationActivity,
          // MainViewModel and SavedForLaterViewModel all receive this one repository.
          case 6: // com.a42r.pevplugshare.domain.repository.SavedForLaterRepository 
          return (T) RepositoryModule_ProvideSavedForLaterRepositoryFactory.provideSavedForLaterRepository(singletonCImpl.provideSavedForLaterDaoProvider.get());

          case 7: // com.a42r.pevplugshare.data.db.dao.SavedForLaterDao 
          return (T) DatabaseModule_ProvideSavedForLaterDaoFactory.provideSavedForLaterDao(singletonCImpl.provideDatabaseProvider.get());

          // Shared by the location repository (case 10), ServerSyncRepository (case 24), both
          // gallery activities and SyncLocationViewModel, all of which see the same DAO object.
          case 8: // com.a42r.pevplugshare.data.db.dao.LocationDao 
          return (T) DatabaseModule_ProvideLocationDaoFactory.provideLocationDao(singletonCImpl.provideDatabaseProvider.get());

          // Depends only on the TokenManager. The friends, groups, sharing, suggestion and deep
          // link view models, GroupDetailActivity and the server repositories all use this single
          // client.
          case 9: // com.a42r.pevplugshare.data.remote.ServerApiClient 
          return (T) NetworkModule_ProvideServerApiClientFactory.provideServerApiClient(singletonCImpl.provideTokenManagerProvider.get());

          // Combines LocationDao (case 8) and GeocodingService (case 11). The resulting repository
          // goes to the sync service, SyncManager, the background service and several view models.
          case 10: // com.a42r.pevplugshare.domain.repository.LocationRepository 
          return (T) RepositoryModule_ProvideLocalLocationRepositoryFactory.provideLocalLocationRepository(singletonCImpl.provideLocationDaoProvider.get(), singletonCImpl.provideGeocodingServiceProvider.get());

          // Takes no dependencies, so its module method is called with no arguments and it never
          // triggers other recipes.
          case 11: // com.a42r.pevplugshare.data.remote.GeocodingService 
          return (T) NetworkModule_ProvideGeocodingServiceFactory.provideGeocodingService();

          // Pulls in OsmandApiClient, TokenManager, the context and CookieManager. Cases 13 and 14
          // are cached, so the client used here is the same one OsmandLocationSyncService
          // receives.
          case 12: // com.a42r.pevplugshare.domain.repository.AuthRepository 
          return (T) NetworkModule_ProvideAuthRepositoryFactory.provideAuthRepository(singletonCImpl.provideOsmandApiClientProvider.get(), singletonCImpl.provideTokenManagerProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideCookieManagerProvider.get());

          // Built from TokenManager and CookieManager. Case 14 is cached, so this client and the
          // AuthRepository share one CookieManager.
          case 13: // com.a42r.pevplugshare.data.remote.OsmandApiClient 
          return (T) NetworkModule_ProvideOsmandApiClientFactory.provideOsmandApiClient(singletonCImpl.provideTokenManagerProvider.get(), singletonCImpl.provideCookieManagerProvider.get());

          case 14: // com.a42r.pevplugshare.data.remote.CookieManager 
          return (T) NetworkModule_ProvideCookieManagerFactory.provideCookieManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          // Example of a deep first call: case 13 runs, which runs cases 0 and 14. Case 0 is then
          // reused from cache, and case 10 runs, which runs cases 8 (and through it 4) and 11.
          case 15: // com.a42r.pevplugshare.data.repository.OsmandLocationSyncService 
          return (T) new OsmandLocationSyncService(singletonCImpl.provideOsmandApiClientProvider.get(), singletonCImpl.provideTokenManagerProvider.get(), singletonCImpl.provideLocalLocationRepositoryProvider.get());

          // Needs only the TokenManager. Among the consumers in this graph, only
          // EditLocationViewModel receives it.
          case 16: // com.a42r.pevplugshare.ai.LocationDescriptionParser 
          return (T) new LocationDescriptionParser(singletonCImpl.provideTokenManagerProvider.get());

          // Needs only the application context. MainViewModel is its only consumer in this graph.
          case 17: // com.a42r.pevplugshare.data.network.ConnectivityObserver 
          return (T) NetworkModule_ProvideConnectivityObserverFactory.provideConnectivityObserver(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          // Needs PendingOperationRepository (case 19) and the location repository (case 10). The
          // resulting SyncManager is shared by MainViewModel and every AutoSyncWorker run.
          case 18: // com.a42r.pevplugshare.data.repository.SyncManager 
          return (T) new SyncManager(singletonCImpl.providePendingOperationRepositoryProvider.get(), singletonCImpl.provideLocalLocationRepositoryProvider.get());

          // Wraps the PendingOperationDao from case 20. SyncManager is the only consumer here.
          case 19: // com.a42r.pevplugshare.data.repository.PendingOperationRepository 
          return (T) RepositoryModule_ProvidePendingOperationRepositoryFactory.providePendingOperationRepository(singletonCImpl.providePendingOperationDaoProvider.get());

          case 20: // com.a42r.pevplugshare.data.db.dao.PendingOperationDao 
          return (T) DatabaseModule_ProvidePendingOperationDaoFactory.providePendingOperationDao(singletonCImpl.provideDatabaseProvider.get());

          // Has a no-argument constructor, so nothing else is built first. Only
          // OpenRouterOAuthViewModel consumes it.
          case 21: // com.a42r.pevplugshare.service.OpenRouterOAuthService 
          return (T) new OpenRouterOAuthService();

          // Needs only the application context. PhotoCaptureViewModel is its only consumer here.
          case 22: // com.a42r.pevplugshare.data.storage.PhotoStorageManager 
          return (T) NetworkModule_ProvidePhotoStorageManagerFactory.providePhotoStorageManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          // Reuses the ServerApiClient from case 9 and the TokenManager from case 0.
          // ServerAccountViewModel is its only consumer here.
          case 23: // com.a42r.pevplugshare.data.repository.ServerAuthRepository 
          return (T) NetworkModule_ProvideServerAuthRepositoryFactory.provideServerAuthRepository(singletonCImpl.provideServerApiClientProvider.get(), singletonCImpl.provideTokenManagerProvider.get());

          // Uses the ServerApiClient, LocationDao and PhotoDao singletons. Only
          // SyncLocationViewModel consumes it, and it receives the same two DAO instances
          // directly.
          case 24: // com.a42r.pevplugshare.data.repository.ServerSyncRepository 
          return (T) NetworkModule_ProvideServerSyncRepositoryFactory.provideServerSyncRepository(singletonCImpl.provideServerApiClientProvider.get(), singletonCImpl.provideLocationDaoProvider.get(), singletonCImpl.providePhotoDaoProvider.get());

          // Reached only if a SwitchingProvider was made with an id outside 0 to 24. The
          // AssertionError carries the bad id.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Collects the SavedStateHandleHolder that Hilt supplies for a retained activity scope, then
   * builds an ActivityRetainedCImpl on the shared root.
   */
  private static final class ActivityRetainedCBuilder implements PEVPlugShareApplication_HiltComponents.ActivityRetainedC.Builder {
    private final SingletonCImpl singletonCImpl;

    /**
     * Null until savedStateHandleHolder(...) is called, and build() refuses a null holder.
     */
    private SavedStateHandleHolder savedStateHandleHolder;

    private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ActivityRetainedCBuilder savedStateHandleHolder(
        SavedStateHandleHolder savedStateHandleHolder) {
      // checkNotNull rejects a null holder at once. Calling the setter again replaces the holder
      // set earlier.
      this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
      return this;
    }

    @Override
    public PEVPlugShareApplication_HiltComponents.ActivityRetainedC build() {
      // Throws IllegalStateException if the holder was never set. Otherwise each call makes a new
      // retained component.
      Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
      return new ActivityRetainedCImpl(singletonCImpl, savedStateHandleHolder);
    }
  }

  /**
   * Retained component for one activity scope. It owns the ActivityRetainedLifecycle, and the
   * activity and view model components created through it keep a reference back.
   */
  private static final class ActivityRetainedCImpl extends PEVPlugShareApplication_HiltComponents.ActivityRetainedC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl = this;

    /**
     * Cached, so repeated getActivityRetainedLifecycle() calls return one lifecycle object for
     * this retained scope.
     */
    private Provider<ActivityRetainedLifecycle> provideActivityRetainedLifecycleProvider;

    private ActivityRetainedCImpl(SingletonCImpl singletonCImpl,
        SavedStateHandleHolder savedStateHandleHolderParam) {
      this.singletonCImpl = singletonCImpl;

      initialize(savedStateHandleHolderParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandleHolder savedStateHandleHolderParam) {
      // DoubleCheck gives one lifecycle per retained component. A new retained component gets a
      // new lifecycle.
      this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(singletonCImpl, activityRetainedCImpl, 0));
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // Each call makes a new activity builder bound to this retained component. Activities built
      // through it therefore reach the same retained lifecycle and view model builders.
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      // Builds the lifecycle on the first call and returns the cached one afterwards.
      return provideActivityRetainedLifecycleProvider.get();
    }

    /**
     * Same id-switch pattern as the root's SwitchingProvider but with only id 0. It stores both
     * component references even though case 0 needs neither.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
          int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // dagger.hilt.android.ActivityRetainedLifecycle 
          // The lifecycle comes from Hilt's own module method and needs no arguments from this
          // graph.
          return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Requires the Service instance. build() fails with IllegalStateException if service(...) was
   * never called.
   */
  private static final class ServiceCBuilder implements PEVPlugShareApplication_HiltComponents.ServiceC.Builder {
    private final SingletonCImpl singletonCImpl;

    private Service service;

    private ServiceCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ServiceCBuilder service(Service service) {
      // checkNotNull rejects a null service immediately. A repeated call replaces the earlier one.
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public PEVPlugShareApplication_HiltComponents.ServiceC build() {
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceCImpl(singletonCImpl, service);
    }
  }

  /**
   * Per-service component. It creates no objects of its own and serves every injected field from
   * the root's cached providers.
   */
  private static final class ServiceCImpl extends PEVPlugShareApplication_HiltComponents.ServiceC {
    private final SingletonCImpl singletonCImpl;

    private final ServiceCImpl serviceCImpl = this;

    private ServiceCImpl(SingletonCImpl singletonCImpl, Service serviceParam) {
      this.singletonCImpl = singletonCImpl;


    }

    @Override
    public void injectOsmandBackgroundSyncService(OsmandBackgroundSyncService osmandBackgroundSyncService)
 {
      // Delegates to the helper, whose returned instance is ignored here.
      injectOsmandBackgroundSyncService2(osmandBackgroundSyncService);
    }

    /**
     * Injects four fields, each a root singleton, so the background service works on the same
     * LocationRepository, sync service, description generator and TokenManager as the activities
     * and view models. The first get() here may build a chain: osmandLocationSyncServiceProvider
     * runs case 15, which needs cases 13, 0 and 10.
     */
    private OsmandBackgroundSyncService injectOsmandBackgroundSyncService2(
        OsmandBackgroundSyncService instance) {
      OsmandBackgroundSyncService_MembersInjector.injectLocationRepository(instance, singletonCImpl.provideLocalLocationRepositoryProvider.get());
      OsmandBackgroundSyncService_MembersInjector.injectOsmandSyncService(instance, singletonCImpl.osmandLocationSyncServiceProvider.get());
      OsmandBackgroundSyncService_MembersInjector.injectDescriptionGenerator(instance, singletonCImpl.locationDescriptionGeneratorProvider.get());
      OsmandBackgroundSyncService_MembersInjector.injectTokenManager(instance, singletonCImpl.provideTokenManagerProvider.get());
      return instance;
    }
  }

  /**
   * Requires the Activity before build(), and carries the root and retained components into the
   * new ActivityCImpl.
   */
  private static final class ActivityCBuilder implements PEVPlugShareApplication_HiltComponents.ActivityC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private Activity activity;

    private ActivityCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      // checkNotNull rejects a null activity at once, and a repeated call replaces the one set
      // earlier.
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public PEVPlugShareApplication_HiltComponents.ActivityC build() {
      // Throws IllegalStateException if no activity was set. Otherwise each call makes a separate
      // ActivityCImpl.
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
    }
  }

  /**
   * Per-activity component. It performs field injection for activities and hands out builders for
   * view model, fragment and view components, all sharing the root and this activity's retained
   * component.
   */
  private static final class ActivityCImpl extends PEVPlugShareApplication_HiltComponents.ActivityC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl = this;

    private ActivityCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, Activity activityParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;


    }

    /**
     * Pairs the set of Hilt view model keys with a fresh ViewModelCBuilder. Hilt's default factory
     * uses the set to decide whether a requested ViewModel class is built through this graph, and
     * uses the builder to create a ViewModelCImpl for it.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
    }

    /**
     * Twenty keys, one per view model in ViewModelCImpl's map. Adding a view model means adding
     * its key here, its provider field, its switch case and its map entry; missing any one puts
     * the set and the map out of step. The set is rebuilt on each call.
     */
    @Override
    public Set<String> getViewModelKeys() {
      return SetBuilder.<String>newSetBuilder(20).add(BackupCreationViewModel_HiltModules_KeyModule_ProvideFactory.provide()).add(BackupRestoreViewModel_HiltModules_KeyModule_ProvideFactory.provide()).add(DeepLinkViewModel_HiltModules_KeyModule_ProvideFactory.provide()).add(EditLocationViewModel_HiltModules_KeyModule_ProvideFactory.provide()).add(FriendsViewModel_HiltModules_KeyModule_ProvideFactory.provide()).add(GroupDetailViewModel_HiltModules_KeyModule_ProvideFactory.provide()).add(GroupsViewModel_HiltModules_KeyModule_ProvideFactory.provide()).add(IncomingSuggestionsViewModel_HiltModules_KeyModule_ProvideFactory.provide()).add(LoginViewModel_HiltModules_KeyModule_ProvideFactory.provide()).add(MainViewModel_HiltModules_KeyModule_ProvideFactory.provide()).add(OpenRouterOAuthViewModel_HiltModules_KeyModule_ProvideFactory.provide()).add(PhotoCaptureViewModel_HiltModules_KeyModule_ProvideFactory.provide()).add(SavedForLaterViewModel_HiltModules_KeyModule_ProvideFactory.provide()).add(ServerAccountViewModel_HiltModules_KeyModule_ProvideFactory.provide()).add(SetupWizardViewModel_HiltModules_KeyModule_ProvideFactory.provide()).add(ShareLocationViewModel_HiltModules_KeyModule_ProvideFactory.provide()).add(SharedWithMeViewModel_HiltModules_KeyModule_ProvideFactory.provide()).add(SplashViewModel_HiltModules_KeyModule_ProvideFactory.provide()).add(SuggestionComposerViewModel_HiltModules_KeyModule_ProvideFactory.provide()).add(SyncLocationViewModel_HiltModules_KeyModule_ProvideFactory.provide()).build();
    }

    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      // A new builder per call, bound to this activity's retained component rather than to the
      // activity itself.
      return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      // Each fragment builder carries this activity component, so fragments can reach it and their
      // own view model factory comes from it.
      return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      // Each view builder carries the root, the retained component and this activity component.
      return new ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    @Override
    public void injectAiWelcomeActivity(AiWelcomeActivity aiWelcomeActivity) {
      // Delegates to a helper that sets the activity's TokenManager from the root.
      injectAiWelcomeActivity2(aiWelcomeActivity);
    }

    /**
     * Empty body: this activity has no fields injected by this graph, so Hilt's call on it does
     * nothing. The same holds for the other empty inject methods below.
     */
    @Override
    public void injectDeepLinkHandlerActivity(DeepLinkHandlerActivity deepLinkHandlerActivity) {
    }

    @Override
    public void injectEditLocationActivity(EditLocationActivity editLocationActivity) {
      // Delegates to the helper that fills five fields on EditLocationActivity.
      injectEditLocationActivity2(editLocationActivity);
    }

    @Override
    public void injectFriendsActivity(FriendsActivity friendsActivity) {
    }

    @Override
    public void injectGroupsActivity(GroupsActivity groupsActivity) {
    }

    @Override
    public void injectImageEditorActivity(ImageEditorActivity imageEditorActivity) {
      injectImageEditorActivity2(imageEditorActivity);
    }

    @Override
    public void injectAllImagesGalleryActivity(AllImagesGalleryActivity allImagesGalleryActivity) {
      injectAllImagesGalleryActivity2(allImagesGalleryActivity);
    }

    @Override
    public void injectFullImageViewerActivity(FullImageViewerActivity fullImageViewerActivity) {
      injectFullImageViewerActivity2(fullImageViewerActivity);
    }

    @Override
    public void injectGroupDetailActivity(GroupDetailActivity groupDetailActivity) {
      // Delegates to the helper that gives this activity the shared ServerApiClient.
      injectGroupDetailActivity2(groupDetailActivity);
    }

    @Override
    public void injectIncomingSuggestionsActivity(
        IncomingSuggestionsActivity incomingSuggestionsActivity) {
    }

    @Override
    public void injectLocationPickerMapActivity(LocationPickerMapActivity locationPickerMapActivity)
 {
    }

    @Override
    public void injectLoginActivity(LoginActivity loginActivity) {
    }

    @Override
    public void injectMainActivity(MainActivity mainActivity) {
    }

    @Override
    public void injectOAuthActivity(OAuthActivity oAuthActivity) {
      injectOAuthActivity2(oAuthActivity);
    }

    @Override
    public void injectOsmandLogoutActivity(OsmandLogoutActivity osmandLogoutActivity) {
    }

    @Override
    public void injectPhotoCaptureActivity(PhotoCaptureActivity photoCaptureActivity) {
    }

    @Override
    public void injectPhotoGalleryEditorActivity(
        PhotoGalleryEditorActivity photoGalleryEditorActivity) {
      injectPhotoGalleryEditorActivity2(photoGalleryEditorActivity);
    }

    @Override
    public void injectQuickLocationActivity(QuickLocationActivity quickLocationActivity) {
      // Delegates to the helper that sets the TokenManager and the saved-for-later repository.
      injectQuickLocationActivity2(quickLocationActivity);
    }

    @Override
    public void injectSavedForLaterActivity(SavedForLaterActivity savedForLaterActivity) {
    }

    @Override
    public void injectServerAccountActivity(ServerAccountActivity serverAccountActivity) {
    }

    @Override
    public void injectSetupWizardActivity(SetupWizardActivity setupWizardActivity) {
    }

    @Override
    public void injectShareLocationActivity(ShareLocationActivity shareLocationActivity) {
    }

    @Override
    public void injectSharedWithMeActivity(SharedWithMeActivity sharedWithMeActivity) {
    }

    @Override
    public void injectSettingsActivity(SettingsActivity settingsActivity) {
      injectSettingsActivity2(settingsActivity);
    }

    @Override
    public void injectSplashActivity(SplashActivity splashActivity) {
    }

    @Override
    public void injectImportSharedLocationActivity(ImportSharedLocationActivity importSharedLocationActivity) {
    }

    @Override
    public void injectSuggestionComposerActivity(SuggestionComposerActivity suggestionComposerActivity)
 {
    }

    @Override
    public void injectSyncLocationActivity(SyncLocationActivity syncLocationActivity) {
    }

    private AiWelcomeActivity injectAiWelcomeActivity2(AiWelcomeActivity instance) {
      // Sets the single TokenManager field and returns the instance, which the calling inject
      // method ignores.
      AiWelcomeActivity_MembersInjector.injectTokenManager(instance, singletonCImpl.provideTokenManagerProvider.get());
      return instance;
    }

    /**
     * Fills five fields from root singletons. On a cold start the photo repository line builds the
     * database through cases 2, 3 and 4, so the first EditLocationActivity injection may pay for
     * that setup.
     */
    private EditLocationActivity injectEditLocationActivity2(EditLocationActivity instance) {
      EditLocationActivity_MembersInjector.injectTokenManager(instance, singletonCImpl.provideTokenManagerProvider.get());
      EditLocationActivity_MembersInjector.injectPhotoAnalyzer(instance, singletonCImpl.photoAnalyzerProvider.get());
      EditLocationActivity_MembersInjector.injectPhotoRepository(instance, singletonCImpl.providePhotoRepositoryProvider.get());
      EditLocationActivity_MembersInjector.injectDescriptionGenerator(instance, singletonCImpl.locationDescriptionGeneratorProvider.get());
      EditLocationActivity_MembersInjector.injectSavedForLaterRepository(instance, singletonCImpl.provideSavedForLaterRepositoryProvider.get());
      return instance;
    }

    private ImageEditorActivity injectImageEditorActivity2(ImageEditorActivity instance) {
      ImageEditorActivity_MembersInjector.injectPhotoRepository(instance, singletonCImpl.providePhotoRepositoryProvider.get());
      return instance;
    }

    /**
     * Gives the gallery activity the shared LocationDao directly, not a repository.
     * FullImageViewerActivity below receives the same DAO instance.
     */
    private AllImagesGalleryActivity injectAllImagesGalleryActivity2(
        AllImagesGalleryActivity instance) {
      AllImagesGalleryActivity_MembersInjector.injectLocationDao(instance, singletonCImpl.provideLocationDaoProvider.get());
      return instance;
    }

    private FullImageViewerActivity injectFullImageViewerActivity2(
        FullImageViewerActivity instance) {
      FullImageViewerActivity_MembersInjector.injectLocationDao(instance, singletonCImpl.provideLocationDaoProvider.get());
      return instance;
    }

    /**
     * GroupDetailActivity gets the same ServerApiClient instance that GroupDetailViewModel is
     * built with.
     */
    private GroupDetailActivity injectGroupDetailActivity2(GroupDetailActivity instance) {
      GroupDetailActivity_MembersInjector.injectServerApiClient(instance, singletonCImpl.provideServerApiClientProvider.get());
      return instance;
    }

    private OAuthActivity injectOAuthActivity2(OAuthActivity instance) {
      OAuthActivity_MembersInjector.injectTokenManager(instance, singletonCImpl.provideTokenManagerProvider.get());
      return instance;
    }

    private PhotoGalleryEditorActivity injectPhotoGalleryEditorActivity2(
        PhotoGalleryEditorActivity instance) {
      PhotoGalleryEditorActivity_MembersInjector.injectPhotoRepository(instance, singletonCImpl.providePhotoRepositoryProvider.get());
      return instance;
    }

    /**
     * The repository set here is the same cached instance given to EditLocationActivity,
     * MainViewModel and SavedForLaterViewModel.
     */
    private QuickLocationActivity injectQuickLocationActivity2(QuickLocationActivity instance) {
      QuickLocationActivity_MembersInjector.injectTokenManager(instance, singletonCImpl.provideTokenManagerProvider.get());
      QuickLocationActivity_MembersInjector.injectSavedForLaterRepository(instance, singletonCImpl.provideSavedForLaterRepositoryProvider.get());
      return instance;
    }

    private SettingsActivity injectSettingsActivity2(SettingsActivity instance) {
      SettingsActivity_MembersInjector.injectTokenManager(instance, singletonCImpl.provideTokenManagerProvider.get());
      return instance;
    }
  }

  /**
   * Needs both a SavedStateHandle and a ViewModelLifecycle before build(). Hilt sets these for
   * each view model it creates.
   */
  private static final class ViewModelCBuilder implements PEVPlugShareApplication_HiltComponents.ViewModelC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private SavedStateHandle savedStateHandle;

    private ViewModelLifecycle viewModelLifecycle;

    private ViewModelCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      // checkNotNull rejects a null handle at once, and a second call replaces the handle set
      // earlier.
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      // checkNotNull rejects a null lifecycle at once, and a second call replaces the one set
      // earlier.
      this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }

    @Override
    public PEVPlugShareApplication_HiltComponents.ViewModelC build() {
      // Either missing value makes build() throw IllegalStateException. The handle is checked
      // first, so a builder missing both reports the SavedStateHandle.
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
    }
  }

  /**
   * One instance per built view model component. It offers a provider for each Hilt view model and
   * builds each from root singletons.
   */
  private static final class ViewModelCImpl extends PEVPlugShareApplication_HiltComponents.ViewModelC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ViewModelCImpl viewModelCImpl = this;

    private Provider<BackupCreationViewModel> backupCreationViewModelProvider;

    private Provider<BackupRestoreViewModel> backupRestoreViewModelProvider;

    private Provider<DeepLinkViewModel> deepLinkViewModelProvider;

    private Provider<EditLocationViewModel> editLocationViewModelProvider;

    private Provider<FriendsViewModel> friendsViewModelProvider;

    private Provider<GroupDetailViewModel> groupDetailViewModelProvider;

    private Provider<GroupsViewModel> groupsViewModelProvider;

    private Provider<IncomingSuggestionsViewModel> incomingSuggestionsViewModelProvider;

    private Provider<LoginViewModel> loginViewModelProvider;

    private Provider<MainViewModel> mainViewModelProvider;

    private Provider<OpenRouterOAuthViewModel> openRouterOAuthViewModelProvider;

    private Provider<PhotoCaptureViewModel> photoCaptureViewModelProvider;

    private Provider<SavedForLaterViewModel> savedForLaterViewModelProvider;

    private Provider<ServerAccountViewModel> serverAccountViewModelProvider;

    private Provider<SetupWizardViewModel> setupWizardViewModelProvider;

    private Provider<ShareLocationViewModel> shareLocationViewModelProvider;

    private Provider<SharedWithMeViewModel> sharedWithMeViewModelProvider;

    private Provider<SplashViewModel> splashViewModelProvider;

    private Provider<SuggestionComposerViewModel> suggestionComposerViewModelProvider;

    private Provider<SyncLocationViewModel> syncLocationViewModelProvider;

    private ViewModelCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam,
        ViewModelLifecycle viewModelLifecycleParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;

      // Sets up the twenty providers and builds nothing yet. A view model is created only when
      // Hilt calls get() on its provider from the map below.
      initialize(savedStateHandleParam, viewModelLifecycleParam);

    }

    /**
     * Unlike the root, these providers are not wrapped in DoubleCheck, so each get() constructs a
     * new ViewModel. Keeping one instance per screen is left to the ViewModelStore that requested
     * it.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelLifecycleParam) {
      this.backupCreationViewModelProvider = new SwitchingProvider<BackupCreationViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 0);
      this.backupRestoreViewModelProvider = new SwitchingProvider<BackupRestoreViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 1);
      this.deepLinkViewModelProvider = new SwitchingProvider<DeepLinkViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 2);
      this.editLocationViewModelProvider = new SwitchingProvider<EditLocationViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 3);
      this.friendsViewModelProvider = new SwitchingProvider<FriendsViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 4);
      this.groupDetailViewModelProvider = new SwitchingProvider<GroupDetailViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 5);
      this.groupsViewModelProvider = new SwitchingProvider<GroupsViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 6);
      this.incomingSuggestionsViewModelProvider = new SwitchingProvider<IncomingSuggestionsViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 7);
      this.loginViewModelProvider = new SwitchingProvider<LoginViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 8);
      this.mainViewModelProvider = new SwitchingProvider<MainViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 9);
      this.openRouterOAuthViewModelProvider = new SwitchingProvider<OpenRouterOAuthViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 10);
      this.photoCaptureViewModelProvider = new SwitchingProvider<PhotoCaptureViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 11);
      this.savedForLaterViewModelProvider = new SwitchingProvider<SavedForLaterViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 12);
      this.serverAccountViewModelProvider = new SwitchingProvider<ServerAccountViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 13);
      this.setupWizardViewModelProvider = new SwitchingProvider<SetupWizardViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 14);
      this.shareLocationViewModelProvider = new SwitchingProvider<ShareLocationViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 15);
      this.sharedWithMeViewModelProvider = new SwitchingProvider<SharedWithMeViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 16);
      this.splashViewModelProvider = new SwitchingProvider<SplashViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 17);
      this.suggestionComposerViewModelProvider = new SwitchingProvider<SuggestionComposerViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 18);
      this.syncLocationViewModelProvider = new SwitchingProvider<SyncLocationViewModel>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 19);
    }

    @Override
    public Map<String, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
      // Maps each fully qualified class name to its provider, with 20 entries matching
      // getViewModelKeys(). Hilt looks up the requested class name here, so a key string that does
      // not match the class leaves that view model unreachable. The map is rebuilt on each call.
      return MapBuilder.<String, javax.inject.Provider<ViewModel>>newMapBuilder(20).put("com.a42r.pevplugshare.viewmodel.BackupCreationViewModel", ((Provider) backupCreationViewModelProvider)).put("com.a42r.pevplugshare.viewmodel.BackupRestoreViewModel", ((Provider) backupRestoreViewModelProvider)).put("com.a42r.pevplugshare.ui.sharing.DeepLinkViewModel", ((Provider) deepLinkViewModelProvider)).put("com.a42r.pevplugshare.ui.edit.EditLocationViewModel", ((Provider) editLocationViewModelProvider)).put("com.a42r.pevplugshare.ui.friends.FriendsViewModel", ((Provider) friendsViewModelProvider)).put("com.a42r.pevplugshare.ui.groups.GroupDetailViewModel", ((Provider) groupDetailViewModelProvider)).put("com.a42r.pevplugshare.ui.groups.GroupsViewModel", ((Provider) groupsViewModelProvider)).put("com.a42r.pevplugshare.ui.suggestions.IncomingSuggestionsViewModel", ((Provider) incomingSuggestionsViewModelProvider)).put("com.a42r.pevplugshare.ui.auth.LoginViewModel", ((Provider) loginViewModelProvider)).put("com.a42r.pevplugshare.ui.main.MainViewModel", ((Provider) mainViewModelProvider)).put("com.a42r.pevplugshare.viewmodel.OpenRouterOAuthViewModel", ((Provider) openRouterOAuthViewModelProvider)).put("com.a42r.pevplugshare.ui.photo.PhotoCaptureViewModel", ((Provider) photoCaptureViewModelProvider)).put("com.a42r.pevplugshare.ui.savedforlater.SavedForLaterViewModel", ((Provider) savedForLaterViewModelProvider)).put("com.a42r.pevplugshare.ui.server.ServerAccountViewModel", ((Provider) serverAccountViewModelProvider)).put("com.a42r.pevplugshare.ui.wizard.SetupWizardViewModel", ((Provider) setupWizardViewModelProvider)).put("com.a42r.pevplugshare.ui.sharing.ShareLocationViewModel", ((Provider) shareLocationViewModelProvider)).put("com.a42r.pevplugshare.ui.sharing.SharedWithMeViewModel", ((Provider) sharedWithMeViewModelProvider)).put("com.a42r.pevplugshare.ui.auth.SplashViewModel", ((Provider) splashViewModelProvider)).put("com.a42r.pevplugshare.ui.suggestions.SuggestionComposerViewModel", ((Provider) suggestionComposerViewModelProvider)).put("com.a42r.pevplugshare.ui.server.SyncLocationViewModel", ((Provider) syncLocationViewModelProvider)).build();
    }

    @Override
    public Map<String, Object> getHiltViewModelAssistedMap() {
      // Empty because no view model here uses assisted injection, so every one is created from the
      // map above.
      return Collections.<String, Object>emptyMap();
    }

    /**
     * Id-switch provider for view models. It holds all three component references, but every case
     * reads only the root's services.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ViewModelCImpl viewModelCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, ViewModelCImpl viewModelCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
      }

      /**
       * Returns a newly constructed view model on every call, with dependencies fetched from the
       * root's cached providers.
       */
      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          // Receives the Application, not just a Context, plus a new BackupCreationHelper from the
          // root's uncached helper method.
          case 0: // com.a42r.pevplugshare.viewmodel.BackupCreationViewModel 
          return (T) new BackupCreationViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), singletonCImpl.backupCreationHelper());

          // Like case 0, it gets the Application and its own newly built helper on each call.
          case 1: // com.a42r.pevplugshare.viewmodel.BackupRestoreViewModel 
          return (T) new BackupRestoreViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), singletonCImpl.backupRestoreHelper());

          // Like cases 4 to 7, 15, 16 and 18, it needs only the shared ServerApiClient, so all
          // these view models work through one client.
          case 2: // com.a42r.pevplugshare.ui.sharing.DeepLinkViewModel 
          return (T) new DeepLinkViewModel(singletonCImpl.provideServerApiClientProvider.get());

          // The widest constructor here, taking seven root singletons. If no earlier consumer
          // asked for them, the first EditLocationViewModel triggers cases 10 to 16.
          case 3: // com.a42r.pevplugshare.ui.edit.EditLocationViewModel 
          return (T) new EditLocationViewModel(singletonCImpl.provideLocalLocationRepositoryProvider.get(), singletonCImpl.provideAuthRepositoryProvider.get(), singletonCImpl.osmandLocationSyncServiceProvider.get(), singletonCImpl.provideTokenManagerProvider.get(), singletonCImpl.locationDescriptionParserProvider.get(), singletonCImpl.locationDescriptionGeneratorProvider.get(), singletonCImpl.provideGeocodingServiceProvider.get());

          case 4: // com.a42r.pevplugshare.ui.friends.FriendsViewModel 
          return (T) new FriendsViewModel(singletonCImpl.provideServerApiClientProvider.get());

          case 5: // com.a42r.pevplugshare.ui.groups.GroupDetailViewModel 
          return (T) new GroupDetailViewModel(singletonCImpl.provideServerApiClientProvider.get());

          case 6: // com.a42r.pevplugshare.ui.groups.GroupsViewModel 
          return (T) new GroupsViewModel(singletonCImpl.provideServerApiClientProvider.get());

          case 7: // com.a42r.pevplugshare.ui.suggestions.IncomingSuggestionsViewModel 
          return (T) new IncomingSuggestionsViewModel(singletonCImpl.provideServerApiClientProvider.get());

          // Takes the AuthRepository and TokenManager, both shared with SetupWizardViewModel.
          case 8: // com.a42r.pevplugshare.ui.auth.LoginViewModel 
          return (T) new LoginViewModel(singletonCImpl.provideAuthRepositoryProvider.get(), singletonCImpl.provideTokenManagerProvider.get());

          // Takes the same SyncManager instance that AutoSyncWorker runs receive, and is the only
          // consumer of ConnectivityObserver.
          case 9: // com.a42r.pevplugshare.ui.main.MainViewModel 
          return (T) new MainViewModel(singletonCImpl.provideLocalLocationRepositoryProvider.get(), singletonCImpl.provideAuthRepositoryProvider.get(), singletonCImpl.provideConnectivityObserverProvider.get(), singletonCImpl.syncManagerProvider.get(), singletonCImpl.provideTokenManagerProvider.get(), singletonCImpl.provideSavedForLaterRepositoryProvider.get());

          case 10: // com.a42r.pevplugshare.viewmodel.OpenRouterOAuthViewModel 
          // Receives the Application together with the cached OpenRouterOAuthService and
          // TokenManager.
          return (T) new OpenRouterOAuthViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), singletonCImpl.openRouterOAuthServiceProvider.get(), singletonCImpl.provideTokenManagerProvider.get());

          case 11: // com.a42r.pevplugshare.ui.photo.PhotoCaptureViewModel 
          // Needs only the PhotoStorageManager from case 22.
          return (T) new PhotoCaptureViewModel(singletonCImpl.providePhotoStorageManagerProvider.get());

          case 12: // com.a42r.pevplugshare.ui.savedforlater.SavedForLaterViewModel 
          // Takes five root singletons, including both the saved-for-later and the location
          // repositories, so it can work across the two stores.
          return (T) new SavedForLaterViewModel(singletonCImpl.provideSavedForLaterRepositoryProvider.get(), singletonCImpl.provideLocalLocationRepositoryProvider.get(), singletonCImpl.providePhotoRepositoryProvider.get(), singletonCImpl.provideTokenManagerProvider.get(), singletonCImpl.provideGeocodingServiceProvider.get());

          case 13: // com.a42r.pevplugshare.ui.server.ServerAccountViewModel 
          // Uses ServerAuthRepository (case 23) rather than AuthRepository (case 12), so it
          // depends on the ServerApiClient path.
          return (T) new ServerAccountViewModel(singletonCImpl.provideServerAuthRepositoryProvider.get(), singletonCImpl.provideTokenManagerProvider.get());

          case 14: // com.a42r.pevplugshare.ui.wizard.SetupWizardViewModel 
          // Same two dependencies as LoginViewModel, with both instances shared.
          return (T) new SetupWizardViewModel(singletonCImpl.provideAuthRepositoryProvider.get(), singletonCImpl.provideTokenManagerProvider.get());

          case 15: // com.a42r.pevplugshare.ui.sharing.ShareLocationViewModel 
          return (T) new ShareLocationViewModel(singletonCImpl.provideServerApiClientProvider.get());

          case 16: // com.a42r.pevplugshare.ui.sharing.SharedWithMeViewModel 
          return (T) new SharedWithMeViewModel(singletonCImpl.provideServerApiClientProvider.get());

          case 17: // com.a42r.pevplugshare.ui.auth.SplashViewModel 
          // Needs only the AuthRepository, so the first SplashViewModel may be what builds cases
          // 12 to 14.
          return (T) new SplashViewModel(singletonCImpl.provideAuthRepositoryProvider.get());

          case 18: // com.a42r.pevplugshare.ui.suggestions.SuggestionComposerViewModel 
          return (T) new SuggestionComposerViewModel(singletonCImpl.provideServerApiClientProvider.get());

          case 19: // com.a42r.pevplugshare.ui.server.SyncLocationViewModel 
          // Receives LocationDao and PhotoDao directly alongside ServerSyncRepository, which
          // itself holds the same two DAO instances.
          return (T) new SyncLocationViewModel(singletonCImpl.provideLocationDaoProvider.get(), singletonCImpl.provideServerSyncRepositoryProvider.get(), singletonCImpl.providePhotoDaoProvider.get());

          // Ids run from 0 to 19 here, and anything else means a provider was created with a wrong
          // id.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Requires the View before build(), and carries the root, retained and activity components into
   * ViewCImpl.
   */
  private static final class ViewCBuilder implements PEVPlugShareApplication_HiltComponents.ViewC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private View view;

    private ViewCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public ViewCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public PEVPlugShareApplication_HiltComponents.ViewC build() {
      // Throws IllegalStateException if view(...) was never called. Otherwise each call gives a
      // new ViewCImpl.
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
    }
  }

  /**
   * Holds only references to its parent components and declares no inject methods, so views built
   * through it receive no fields from this graph.
   */
  private static final class ViewCImpl extends PEVPlugShareApplication_HiltComponents.ViewC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final ViewCImpl viewCImpl = this;

    private ViewCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }
  }

  /**
   * Requires the Fragment before build(), and carries the root, retained and activity components
   * into FragmentCImpl.
   */
  private static final class FragmentCBuilder implements PEVPlugShareApplication_HiltComponents.FragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private Fragment fragment;

    private FragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      // checkNotNull rejects a null fragment at once, and a repeated call replaces the one set
      // earlier.
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public PEVPlugShareApplication_HiltComponents.FragmentC build() {
      // Throws IllegalStateException if no fragment was set. Otherwise each call gives a new
      // FragmentCImpl.
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
    }
  }

  /**
   * Per-fragment component. It injects fragment fields from root singletons and builds view
   * components that also know their fragment.
   */
  private static final class FragmentCImpl extends PEVPlugShareApplication_HiltComponents.FragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl = this;

    private FragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        Fragment fragmentParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Delegates to the activity, so a fragment's Hilt view models use the same key set and are
      // built against the same retained component as the activity's.
      return activityCImpl.getHiltInternalFactoryFactory();
    }

    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      // Each builder carries this fragment component along with its parents, so views inside the
      // fragment can reach all four.
      return new ViewWithFragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
    }

    /**
     * Empty body: this dialog fragment has no fields injected by this graph.
     */
    @Override
    public void injectBackupRestoreDialogFragment(BackupRestoreDialogFragment backupRestoreDialogFragment)
 {
    }

    @Override
    public void injectAiDescriptionDialogFragment(AiDescriptionDialogFragment aiDescriptionDialogFragment)
 {
      injectAiDescriptionDialogFragment2(aiDescriptionDialogFragment);
    }

    @Override
    public void injectAiFeaturesFragment(AiFeaturesFragment aiFeaturesFragment) {
      injectAiFeaturesFragment2(aiFeaturesFragment);
    }

    private AiDescriptionDialogFragment injectAiDescriptionDialogFragment2(
        AiDescriptionDialogFragment instance) {
      // The generator set here is the same cached instance that EditLocationActivity and the
      // background service receive.
      AiDescriptionDialogFragment_MembersInjector.injectDescriptionGenerator(instance, singletonCImpl.locationDescriptionGeneratorProvider.get());
      return instance;
    }

    private AiFeaturesFragment injectAiFeaturesFragment2(AiFeaturesFragment instance) {
      // Sets the shared TokenManager, the same object the wizard's view model and the settings
      // screen use.
      AiFeaturesFragment_MembersInjector.injectTokenManager(instance, singletonCImpl.provideTokenManagerProvider.get());
      return instance;
    }
  }

  /**
   * Requires a View, and links it with the fragment component as well as the root, retained and
   * activity components.
   */
  private static final class ViewWithFragmentCBuilder implements PEVPlugShareApplication_HiltComponents.ViewWithFragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private View view;

    private ViewWithFragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }

    @Override
    public ViewWithFragmentCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public PEVPlugShareApplication_HiltComponents.ViewWithFragmentC build() {
      // Throws IllegalStateException if view(...) was never called. Otherwise each call gives a
      // new ViewWithFragmentCImpl.
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewWithFragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
    }
  }

  /**
   * Holds references to all four parent components and declares no inject methods, so it supplies
   * no fields of its own.
   */
  private static final class ViewWithFragmentCImpl extends PEVPlugShareApplication_HiltComponents.ViewWithFragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private final ViewWithFragmentCImpl viewWithFragmentCImpl = this;

    private ViewWithFragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;


    }
  }
}
