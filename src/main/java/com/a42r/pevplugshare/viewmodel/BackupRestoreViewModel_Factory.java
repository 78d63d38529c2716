/*
 * Builds BackupRestoreViewModel instances for Dagger. Providers for the Application and the
 * BackupRestoreHelper are stored. Each get() resolves them and passes them to the static
 * newInstance, which invokes the constructor.
 */
package com.a42r.pevplugshare.viewmodel;

import android.app.Application;

import com.a42r.pevplugshare.util.BackupRestoreHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class BackupRestoreViewModel_Factory implements Factory<BackupRestoreViewModel> {
  // Providers defer resolving each dependency until get() is called.
  private final Provider<Application> applicationProvider;

  private final Provider<BackupRestoreHelper> restoreHelperProvider;

  public BackupRestoreViewModel_Factory(Provider<Application> applicationProvider,
      Provider<BackupRestoreHelper> restoreHelperProvider) {
    this.applicationProvider = applicationProvider;
    this.restoreHelperProvider = restoreHelperProvider;
  }

  @Override
  public BackupRestoreViewModel get() {
    // A new view model is constructed on every call, with the application passed ahead of the
    // restore helper.
    return newInstance(applicationProvider.get(), restoreHelperProvider.get());
  }

  public static BackupRestoreViewModel_Factory create(Provider<Application> applicationProvider,
      Provider<BackupRestoreHelper> restoreHelperProvider) {
    return new BackupRestoreViewModel_Factory(applicationProvider, restoreHelperProvider);
  }

  // Allows building the view model from concrete dependencies without any Provider.
  public static BackupRestoreViewModel newInstance(Application application,
      BackupRestoreHelper restoreHelper) {
    return new BackupRestoreViewModel(application, restoreHelper);
  }
}
