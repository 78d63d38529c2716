/*
 * Gives typed access to the views of the backup-and-restore screen, whose layout root is a
 * ScrollView, through seventeen public non-null fields covering inputs, buttons, progress bars,
 * status texts, the mode tabs and the two mode containers. Both inflate overloads build the tree
 * from R.layout.fragment_backup_restore and pass its root to bind. bind looks up every child by id
 * and either constructs the binding or throws, naming the first id it could not find. The
 * constructor is private and only stores references, so bind is the single place where the tree is
 * checked.
 */
package com.a42r.pevplugshare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.a42r.pevplugshare.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;

/**
 * Every field is final and assigned once, so an instance stays tied to the one view tree it was
 * built from; inflating the layout again needs a new binding.
 */
public final class FragmentBackupRestoreBinding implements ViewBinding {
  /**
   * Private, and returned by getRoot, which narrows the interface's View return type to ScrollView
   * so callers need no cast.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextInputEditText backupDescriptionInput;

  @NonNull
  public final MaterialCardView backupInfoCard;

  @NonNull
  public final TextView backupInfoText;

  @NonNull
  public final LinearLayout backupModeContainer;

  /**
   * A separate view from progressBar below, with its own id; showing or updating one leaves the
   * other unchanged.
   */
  @NonNull
  public final ProgressBar backupProgressBar;

  /**
   * Distinct from statusText below; each is looked up by its own id in bind.
   */
  @NonNull
  public final TextView backupStatusText;

  @NonNull
  public final Button closeButton;

  @NonNull
  public final Button createBackupButton;

  @NonNull
  public final CheckBox includePhotosCheckbox;

  @NonNull
  public final TextView infoText;

  @NonNull
  public final TabLayout modeTabLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Button restoreButton;

  /**
   * Both this and backupModeContainer must be present for bind to succeed, whichever of them the
   * screen shows at a given time.
   */
  @NonNull
  public final LinearLayout restoreModeContainer;

  @NonNull
  public final Button selectFileButton;

  @NonNull
  public final Button shareBackupButton;

  @NonNull
  public final TextView statusText;

  private FragmentBackupRestoreBinding(@NonNull ScrollView rootView,
      @NonNull TextInputEditText backupDescriptionInput, @NonNull MaterialCardView backupInfoCard,
      @NonNull TextView backupInfoText, @NonNull LinearLayout backupModeContainer,
      @NonNull ProgressBar backupProgressBar, @NonNull TextView backupStatusText,
      @NonNull Button closeButton, @NonNull Button createBackupButton,
      @NonNull CheckBox includePhotosCheckbox, @NonNull TextView infoText,
      @NonNull TabLayout modeTabLayout, @NonNull ProgressBar progressBar,
      @NonNull Button restoreButton, @NonNull LinearLayout restoreModeContainer,
      @NonNull Button selectFileButton, @NonNull Button shareBackupButton,
      @NonNull TextView statusText) {
    this.rootView = rootView;
    this.backupDescriptionInput = backupDescriptionInput;
    this.backupInfoCard = backupInfoCard;
    this.backupInfoText = backupInfoText;
    this.backupModeContainer = backupModeContainer;
    this.backupProgressBar = backupProgressBar;
    this.backupStatusText = backupStatusText;
    this.closeButton = closeButton;
    this.createBackupButton = createBackupButton;
    this.includePhotosCheckbox = includePhotosCheckbox;
    this.infoText = infoText;
    this.modeTabLayout = modeTabLayout;
    this.progressBar = progressBar;
    this.restoreButton = restoreButton;
    this.restoreModeContainer = restoreModeContainer;
    this.selectFileButton = selectFileButton;
    this.shareBackupButton = shareBackupButton;
    this.statusText = statusText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBackupRestoreBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout parameters from a container and is not attached
    // to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBackupRestoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, because with attachment it would return the
    // parent instead of the inflated root; the parent, when given, still supplies layout
    // parameters for the root.
    View root = inflater.inflate(R.layout.fragment_backup_restore, parent, false);
    // Attaching is done by hand here; a true flag with a null parent fails with
    // NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBackupRestoreBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // Any break below jumps past the return to the throw after this block; the only normal way out
    // of the block is the return.
    missingId: {
      id = R.id.backupDescriptionInput;
      TextInputEditText backupDescriptionInput = ViewBindings.findChildViewById(rootView, id);
      if (backupDescriptionInput == null) {
        break missingId;
      }

      id = R.id.backupInfoCard;
      MaterialCardView backupInfoCard = ViewBindings.findChildViewById(rootView, id);
      if (backupInfoCard == null) {
        break missingId;
      }

      id = R.id.backupInfoText;
      TextView backupInfoText = ViewBindings.findChildViewById(rootView, id);
      if (backupInfoText == null) {
        break missingId;
      }

      id = R.id.backupModeContainer;
      LinearLayout backupModeContainer = ViewBindings.findChildViewById(rootView, id);
      if (backupModeContainer == null) {
        break missingId;
      }

      id = R.id.backupProgressBar;
      ProgressBar backupProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (backupProgressBar == null) {
        break missingId;
      }

      id = R.id.backupStatusText;
      TextView backupStatusText = ViewBindings.findChildViewById(rootView, id);
      if (backupStatusText == null) {
        break missingId;
      }

      id = R.id.closeButton;
      Button closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.createBackupButton;
      Button createBackupButton = ViewBindings.findChildViewById(rootView, id);
      if (createBackupButton == null) {
        break missingId;
      }

      id = R.id.includePhotosCheckbox;
      CheckBox includePhotosCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (includePhotosCheckbox == null) {
        break missingId;
      }

      id = R.id.infoText;
      TextView infoText = ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      id = R.id.modeTabLayout;
      TabLayout modeTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (modeTabLayout == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.restoreButton;
      Button restoreButton = ViewBindings.findChildViewById(rootView, id);
      if (restoreButton == null) {
        break missingId;
      }

      id = R.id.restoreModeContainer;
      LinearLayout restoreModeContainer = ViewBindings.findChildViewById(rootView, id);
      if (restoreModeContainer == null) {
        break missingId;
      }

      id = R.id.selectFileButton;
      Button selectFileButton = ViewBindings.findChildViewById(rootView, id);
      if (selectFileButton == null) {
        break missingId;
      }

      id = R.id.shareBackupButton;
      Button shareBackupButton = ViewBindings.findChildViewById(rootView, id);
      if (shareBackupButton == null) {
        break missingId;
      }

      id = R.id.statusText;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups found a view; the cast to ScrollView comes after
      // them, so a missing child is reported before a root of the wrong type would raise
      // ClassCastException.
      return new FragmentBackupRestoreBinding((ScrollView) rootView, backupDescriptionInput,
          backupInfoCard, backupInfoText, backupModeContainer, backupProgressBar, backupStatusText,
          closeButton, createBackupButton, includePhotosCheckbox, infoText, modeTabLayout,
          progressBar, restoreButton, restoreModeContainer, selectFileButton, shareBackupButton,
          statusText);
    }
    // id still holds the lookup that failed; for example, if backupInfoCard is absent,
    // getResourceName yields a name of the form package:id/backupInfoCard for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
