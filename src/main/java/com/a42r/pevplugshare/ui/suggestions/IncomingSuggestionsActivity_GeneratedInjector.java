/*
 * Declares the single method that injects an IncomingSuggestionsActivity's dependencies.
 */
package com.a42r.pevplugshare.ui.suggestions;

public interface IncomingSuggestionsActivity_GeneratedInjector {
  void injectIncomingSuggestionsActivity(IncomingSuggestionsActivity incomingSuggestionsActivity);
}
