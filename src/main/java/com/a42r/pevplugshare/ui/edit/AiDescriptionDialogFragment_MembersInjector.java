/*
 * Sets the LocationDescriptionGenerator field of an existing AiDescriptionDialogFragment:
 * injectMembers resolves the stored provider once per call and forwards the value to the static
 * injectDescriptionGenerator.
 */
package com.a42r.pevplugshare.ui.edit;

import com.a42r.pevplugshare.ai.LocationDescriptionGenerator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AiDescriptionDialogFragment_MembersInjector implements MembersInjector<AiDescriptionDialogFragment> {
  private final Provider<LocationDescriptionGenerator> descriptionGeneratorProvider;

  public AiDescriptionDialogFragment_MembersInjector(
      Provider<LocationDescriptionGenerator> descriptionGeneratorProvider) {
    this.descriptionGeneratorProvider = descriptionGeneratorProvider;
  }

  public static MembersInjector<AiDescriptionDialogFragment> create(
      Provider<LocationDescriptionGenerator> descriptionGeneratorProvider) {
    return new AiDescriptionDialogFragment_MembersInjector(descriptionGeneratorProvider);
  }

  @Override
  public void injectMembers(AiDescriptionDialogFragment instance) {
    injectDescriptionGenerator(instance, descriptionGeneratorProvider.get());
  }

  /**
   * Assigns the field directly, so descriptionGenerator in AiDescriptionDialogFragment has to stay
   * non-private for this class to compile. Callers may also use this method alone to set a
   * generator without going through a provider.
   */
  public static void injectDescriptionGenerator(AiDescriptionDialogFragment instance,
      LocationDescriptionGenerator descriptionGenerator) {
    instance.descriptionGenerator = descriptionGenerator;
  }
}
