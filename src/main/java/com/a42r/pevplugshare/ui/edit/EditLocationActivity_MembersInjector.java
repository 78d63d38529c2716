/*
 * Fills five fields of an existing EditLocationActivity: token manager, photo analyzer, photo
 * repository, description generator and saved-for-later repository. The stored providers are not
 * touched until injectMembers, which resolves each one once and passes the value to a matching
 * static setter that assigns the field directly.
 */
package com.a42r.pevplugshare.ui.edit;

import com.a42r.pevplugshare.ai.LocationDescriptionGenerator;
import com.a42r.pevplugshare.ai.PhotoAnalyzer;
import com.a42r.pevplugshare.data.remote.TokenManager;
import com.a42r.pevplugshare.domain.repository.PhotoRepository;
import com.a42r.pevplugshare.domain.repository.SavedForLaterRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EditLocationActivity_MembersInjector implements MembersInjector<EditLocationActivity> {
  private final Provider<TokenManager> tokenManagerProvider;

  private final Provider<PhotoAnalyzer> photoAnalyzerProvider;

  private final Provider<PhotoRepository> photoRepositoryProvider;

  private final Provider<LocationDescriptionGenerator> descriptionGeneratorProvider;

  private final Provider<SavedForLaterRepository> savedForLaterRepositoryProvider;

  /**
   * Providers are only stored here; none is resolved until injectMembers, so a dependency that
   * cannot be built fails at injection time rather than at construction.
   */
  public EditLocationActivity_MembersInjector(Provider<TokenManager> tokenManagerProvider,
      Provider<PhotoAnalyzer> photoAnalyzerProvider,
      Provider<PhotoRepository> photoRepositoryProvider,
      Provider<LocationDescriptionGenerator> descriptionGeneratorProvider,
      Provider<SavedForLaterRepository> savedForLaterRepositoryProvider) {
    this.tokenManagerProvider = tokenManagerProvider;
    this.photoAnalyzerProvider = photoAnalyzerProvider;
    this.photoRepositoryProvider = photoRepositoryProvider;
    this.descriptionGeneratorProvider = descriptionGeneratorProvider;
    this.savedForLaterRepositoryProvider = savedForLaterRepositoryProvider;
  }

  /**
   * Returns only the MembersInjector interface, which hides this class from callers.
   */
  public static MembersInjector<EditLocationActivity> create(
      Provider<TokenManager> tokenManagerProvider,
      Provider<PhotoAnalyzer> photoAnalyzerProvider,
      Provider<PhotoRepository> photoRepositoryProvider,
      Provider<LocationDescriptionGenerator> descriptionGeneratorProvider,
      Provider<SavedForLaterRepository> savedForLaterRepositoryProvider) {
    return new EditLocationActivity_MembersInjector(tokenManagerProvider, photoAnalyzerProvider, photoRepositoryProvider, descriptionGeneratorProvider, savedForLaterRepositoryProvider);
  }

  /**
   * Each provider's get() runs exactly once per call, in this order. If one throws, the fields
   * before it are already set and the fields after it keep their previous values.
   */
  @Override
  public void injectMembers(EditLocationActivity instance) {
    injectTokenManager(instance, tokenManagerProvider.get());
    injectPhotoAnalyzer(instance, photoAnalyzerProvider.get());
    injectPhotoRepository(instance, photoRepositoryProvider.get());
    injectDescriptionGenerator(instance, descriptionGeneratorProvider.get());
    injectSavedForLaterRepository(instance, savedForLaterRepositoryProvider.get());
  }

  /**
   * Each static setter writes one field directly, so the matching EditLocationActivity fields must
   * remain non-private; these setters can also be called alone to set a single field without a
   * provider.
   */
  public static void injectTokenManager(EditLocationActivity instance, TokenManager tokenManager) {
    instance.tokenManager = tokenManager;
  }

  public static void injectPhotoAnalyzer(EditLocationActivity instance,
      PhotoAnalyzer photoAnalyzer) {
    instance.photoAnalyzer = photoAnalyzer;
  }

  public static void injectPhotoRepository(EditLocationActivity instance,
      PhotoRepository photoRepository) {
    instance.photoRepository = photoRepository;
  }

  public static void injectDescriptionGenerator(EditLocationActivity instance,
      LocationDescriptionGenerator descriptionGenerator) {
    instance.descriptionGenerator = descriptionGenerator;
  }

  public static void injectSavedForLaterRepository(EditLocationActivity instance,
      SavedForLaterRepository savedForLaterRepository) {
    instance.savedForLaterRepository = savedForLaterRepository;
  }
}
