/*
 * Declares the single method that injects a SuggestionComposerActivity's dependencies.
 */
package com.a42r.pevplugshare.ui.suggestions;

public interface SuggestionComposerActivity_GeneratedInjector {
  void injectSuggestionComposerActivity(SuggestionComposerActivity suggestionComposerActivity);
}
