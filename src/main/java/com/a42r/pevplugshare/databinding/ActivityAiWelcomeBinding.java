/*
 * Binds the AI welcome layout, a ScrollView with two buttons, into one object whose fields point
 * at those buttons. inflate builds the tree from R.layout.activity_ai_welcome and passes it to
 * bind, which finds getApiKeyButton, then setupLaterButton, and throws naming the first one
 * missing.
 */
package com.a42r.pevplugshare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.a42r.pevplugshare.R;

public final class ActivityAiWelcomeBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button getApiKeyButton;

  @NonNull
  public final Button setupLaterButton;

  private ActivityAiWelcomeBinding(@NonNull ScrollView rootView, @NonNull Button getApiKeyButton,
      @NonNull Button setupLaterButton) {
    this.rootView = rootView;
    this.getApiKeyButton = getApiKeyButton;
    this.setupLaterButton = setupLaterButton;
  }

  @NonNull
  @Override
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAiWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null when attachToParent is true. The tree is inflated
   * unattached so bind receives the layout root, and only then is it added to parent.
   */
  @NonNull
  public static ActivityAiWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_ai_welcome, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAiWelcomeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before each lookup, so after a break it holds the button that was not found;
    // if getApiKeyButton is missing, setupLaterButton is never searched for.
    missingId: {
      id = R.id.getApiKeyButton;
      Button getApiKeyButton = ViewBindings.findChildViewById(rootView, id);
      if (getApiKeyButton == null) {
        break missingId;
      }

      id = R.id.setupLaterButton;
      Button setupLaterButton = ViewBindings.findChildViewById(rootView, id);
      if (setupLaterButton == null) {
        break missingId;
      }

      // The cast needs the layout root to be a ScrollView; any other view type throws
      // ClassCastException here.
      return new ActivityAiWelcomeBinding((ScrollView) rootView, getApiKeyButton, setupLaterButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
