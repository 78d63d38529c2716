/*
 * Builds MainViewModel instances for Dagger. The factory keeps one Provider for each of the six
 * constructor dependencies. get asks every provider for a value at call time and passes the
 * results to newInstance, which calls the MainViewModel constructor. create wraps providers
 * without resolving them. newInstance lets a caller build the view model from values it already
 * holds, bypassing the providers.
 */
package com.a42r.pevplugshare.ui.main;

import com.a42r.pevplugshare.data.network.ConnectivityObserver;
import com.a42r.pevplugshare.data.remote.TokenManager;
import com.a42r.pevplugshare.data.repository.SyncManager;
import com.a42r.pevplugshare.domain.repository.AuthRepository;
import com.a42r.pevplugshare.domain.repository.LocationRepository;
import com.a42r.pevplugshare.domain.repository.SavedForLaterRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainViewModel_Factory implements Factory<MainViewModel> {
  /**
   * Providers are kept instead of resolved values, so every get call fetches its dependencies
   * anew. Whether that yields new or shared objects depends on how each provider is scoped.
   */
  private final Provider<LocationRepository> locationRepositoryProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<ConnectivityObserver> connectivityObserverProvider;

  private final Provider<SyncManager> syncManagerProvider;

  private final Provider<TokenManager> tokenManagerProvider;

  private final Provider<SavedForLaterRepository> savedForLaterRepositoryProvider;

  public MainViewModel_Factory(Provider<LocationRepository> locationRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<ConnectivityObserver> connectivityObserverProvider,
      Provider<SyncManager> syncManagerProvider, Provider<TokenManager> tokenManagerProvider,
      Provider<SavedForLaterRepository> savedForLaterRepositoryProvider) {
    this.locationRepositoryProvider = locationRepositoryProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.connectivityObserverProvider = connectivityObserverProvider;
    this.syncManagerProvider = syncManagerProvider;
    this.tokenManagerProvider = tokenManagerProvider;
    this.savedForLaterRepositoryProvider = savedForLaterRepositoryProvider;
  }

  @Override
  public MainViewModel get() {
    // Arguments are passed in the order of the MainViewModel constructor: location, auth,
    // connectivity, sync, token, saved-for-later. Each has a distinct type, so a mismatch with
    // newInstance fails to compile.
    return newInstance(locationRepositoryProvider.get(), authRepositoryProvider.get(), connectivityObserverProvider.get(), syncManagerProvider.get(), tokenManagerProvider.get(), savedForLaterRepositoryProvider.get());
  }

  /**
   * Only stores the six providers; no dependency is resolved until get runs on the returned
   * factory.
   */
  public static MainViewModel_Factory create(
      Provider<LocationRepository> locationRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<ConnectivityObserver> connectivityObserverProvider,
      Provider<SyncManager> syncManagerProvider, Provider<TokenManager> tokenManagerProvider,
      Provider<SavedForLaterRepository> savedForLaterRepositoryProvider) {
    return new MainViewModel_Factory(locationRepositoryProvider, authRepositoryProvider, connectivityObserverProvider, syncManagerProvider, tokenManagerProvider, savedForLaterRepositoryProvider);
  }

  /**
   * Passes already-resolved values straight to the constructor and adds no null checks of its own.
   */
  public static MainViewModel newInstance(LocationRepository locationRepository,
      AuthRepository authRepository, ConnectivityObserver connectivityObserver,
      SyncManager syncManager, TokenManager tokenManager,
      SavedForLaterRepository savedForLaterRepository) {
    return new MainViewModel(locationRepository, authRepository, connectivityObserver, syncManager, tokenManager, savedForLaterRepository);
  }
}
