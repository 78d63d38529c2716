/*
 * Declares the method a component exposes to fill the injected fields of an existing
 * BackupRestoreDialogFragment.
 */
package com.a42r.pevplugshare.ui.debug;

public interface BackupRestoreDialogFragment_GeneratedInjector {
  void injectBackupRestoreDialogFragment(BackupRestoreDialogFragment backupRestoreDialogFragment);
}
