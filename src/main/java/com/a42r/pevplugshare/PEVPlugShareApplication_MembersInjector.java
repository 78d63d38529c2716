/*
 * Sets the application's workerFactory field from a provider. injectMembers fetches one
 * HiltWorkerFactory per call and passes it to the static injectWorkerFactory, which can also be
 * called directly with an instance the caller already has.
 */
package com.a42r.pevplugshare;

import androidx.hilt.work.HiltWorkerFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Assigns workerFactory directly on the application, so the field must stay non-private.
 */
public final class PEVPlugShareApplication_MembersInjector implements MembersInjector<PEVPlugShareApplication> {
  private final Provider<HiltWorkerFactory> workerFactoryProvider;

  public PEVPlugShareApplication_MembersInjector(Provider<HiltWorkerFactory> workerFactoryProvider) {
    this.workerFactoryProvider = workerFactoryProvider;
  }

  public static MembersInjector<PEVPlugShareApplication> create(
      Provider<HiltWorkerFactory> workerFactoryProvider) {
    return new PEVPlugShareApplication_MembersInjector(workerFactoryProvider);
  }

  @Override
  public void injectMembers(PEVPlugShareApplication instance) {
    // get is called on each injection, not at construction, so the factory is resolved only when
    // injection actually happens.
    injectWorkerFactory(instance, workerFactoryProvider.get());
  }

  public static void injectWorkerFactory(PEVPlugShareApplication instance,
      HiltWorkerFactory workerFactory) {
    instance.workerFactory = workerFactory;
  }
}
