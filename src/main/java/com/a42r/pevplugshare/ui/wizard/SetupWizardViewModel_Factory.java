/*
 * Builds SetupWizardViewModel instances for Dagger. The factory stores one Provider per
 * constructor argument. get() asks each Provider for its value and passes both values to the
 * static newInstance, which calls the constructor.
 */
package com.a42r.pevplugshare.ui.wizard;

import com.a42r.pevplugshare.data.remote.TokenManager;
import com.a42r.pevplugshare.domain.repository.AuthRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class SetupWizardViewModel_Factory implements Factory<SetupWizardViewModel> {
  // Providers are kept rather than resolved values, so the dependencies are looked up only when
  // get() runs.
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<TokenManager> tokenManagerProvider;

  public SetupWizardViewModel_Factory(Provider<AuthRepository> authRepositoryProvider,
      Provider<TokenManager> tokenManagerProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.tokenManagerProvider = tokenManagerProvider;
  }

  @Override
  public SetupWizardViewModel get() {
    // Each call creates a new view model. The repository is fetched before the token manager,
    // matching the constructor's parameter order.
    return newInstance(authRepositoryProvider.get(), tokenManagerProvider.get());
  }

  public static SetupWizardViewModel_Factory create(
      Provider<AuthRepository> authRepositoryProvider,
      Provider<TokenManager> tokenManagerProvider) {
    return new SetupWizardViewModel_Factory(authRepositoryProvider, tokenManagerProvider);
  }

  // Lets callers that already hold both dependencies build the view model without wrapping them in
  // Providers.
  public static SetupWizardViewModel newInstance(AuthRepository authRepository,
      TokenManager tokenManager) {
    return new SetupWizardViewModel(authRepository, tokenManager);
  }
}
