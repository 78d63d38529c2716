/*
 * Builds BackupCreationViewModel instances for Dagger. Two stored Providers supply the Application
 * and the BackupCreationHelper. get() resolves both and passes them to the static newInstance,
 * which calls the constructor.
 */
package com.a42r.pevplugshare.viewmodel;

import android.app.Application;

import com.a42r.pevplugshare.util.BackupCreationHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class BackupCreationViewModel_Factory implements Factory<BackupCreationViewModel> {
  // Stored as a Provider so the Application is resolved at each get() rather than when the factory
  // is built.
  private final Provider<Application> applicationProvider;

  private final Provider<BackupCreationHelper> backupHelperProvider;

  public BackupCreationViewModel_Factory(Provider<Application> applicationProvider,
      Provider<BackupCreationHelper> backupHelperProvider) {
    this.applicationProvider = applicationProvider;
    this.backupHelperProvider = backupHelperProvider;
  }

  @Override
  public BackupCreationViewModel get() {
    // Every call yields a fresh view model. The arguments are passed in constructor order: the
    // application first, then the helper.
    return newInstance(applicationProvider.get(), backupHelperProvider.get());
  }

  public static BackupCreationViewModel_Factory create(
      Provider<Application> applicationProvider,
      Provider<BackupCreationHelper> backupHelperProvider) {
    return new BackupCreationViewModel_Factory(applicationProvider, backupHelperProvider);
  }

  // Usable directly when both dependencies are already in hand, bypassing the Providers.
  public static BackupCreationViewModel newInstance(Application application,
      BackupCreationHelper backupHelper) {
    return new BackupCreationViewModel(application, backupHelper);
  }
}
