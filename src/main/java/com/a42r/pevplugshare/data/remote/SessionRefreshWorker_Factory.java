/*
 * Builds SessionRefreshWorker objects by joining the Context and WorkerParameters supplied on each
 * call with an AuthRepository and a TokenManager taken from providers at that moment. get is the
 * injection path, and newInstance is the static constructor call it ends in, which can be used
 * directly when the dependencies are already at hand.
 */
package com.a42r.pevplugshare.data.remote;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.a42r.pevplugshare.domain.repository.AuthRepository;

import javax.inject.Provider;

public final class SessionRefreshWorker_Factory {
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<TokenManager> tokenManagerProvider;

  public SessionRefreshWorker_Factory(Provider<AuthRepository> authRepositoryProvider,
      Provider<TokenManager> tokenManagerProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.tokenManagerProvider = tokenManagerProvider;
  }

  /**
   * Providers are read on every call rather than at construction, so each worker receives whatever
   * the bindings yield when it is created.
   */
  public SessionRefreshWorker get(Context context, WorkerParameters params) {
    return newInstance(context, params, authRepositoryProvider.get(), tokenManagerProvider.get());
  }

  public static SessionRefreshWorker_Factory create(
      Provider<AuthRepository> authRepositoryProvider,
      Provider<TokenManager> tokenManagerProvider) {
    return new SessionRefreshWorker_Factory(authRepositoryProvider, tokenManagerProvider);
  }

  public static SessionRefreshWorker newInstance(Context context, WorkerParameters params,
      AuthRepository authRepository, TokenManager tokenManager) {
    return new SessionRefreshWorker(context, params, authRepository, tokenManager);
  }
}
