/*
 * Implements the worker assisted factory by handing the runtime Context and WorkerParameters to
 * SessionRefreshWorker_Factory, which adds the injected dependencies. The two static methods each
 * wrap one new instance in a provider, one for callers expecting the javax Provider type and one
 * for callers expecting Dagger's own Provider type.
 */
package com.a42r.pevplugshare.data.remote;

import android.content.Context;

import androidx.work.WorkerParameters;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class SessionRefreshWorker_AssistedFactory_Impl implements SessionRefreshWorker_AssistedFactory {
  private final SessionRefreshWorker_Factory delegateFactory;

  SessionRefreshWorker_AssistedFactory_Impl(SessionRefreshWorker_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public SessionRefreshWorker create(Context context, WorkerParameters params) {
    // Each call builds a new worker, and the delegate supplies the repository and the token
    // manager.
    return delegateFactory.get(context, params);
  }

  public static Provider<SessionRefreshWorker_AssistedFactory> create(
      SessionRefreshWorker_Factory delegateFactory) {
    return InstanceFactory.create(new SessionRefreshWorker_AssistedFactory_Impl(delegateFactory));
  }

  public static dagger.internal.Provider<SessionRefreshWorker_AssistedFactory> createFactoryProvider(
      SessionRefreshWorker_Factory delegateFactory) {
    return InstanceFactory.create(new SessionRefreshWorker_AssistedFactory_Impl(delegateFactory));
  }
}
