/*
 * Supplies ProgressDialogFragment instances for injection by calling getProgressDialog on the
 * wrapped ActivityModule every time get runs. Nothing is cached between calls.
 */
package com.hp.ronin.print.di;

import com.hp.ronin.print.ui.dialogs.ProgressDialogFragment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityModule_GetProgressDialogFactory implements Factory<ProgressDialogFragment> {
  private final ActivityModule module;

  public ActivityModule_GetProgressDialogFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public ProgressDialogFragment get() {
    return getProgressDialog(module);
  }

  public static ActivityModule_GetProgressDialogFactory create(ActivityModule module) {
    return new ActivityModule_GetProgressDialogFactory(module);
  }

  public static ProgressDialogFragment getProgressDialog(ActivityModule instance) {
    // Dagger's provides check throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.getProgressDialog());
  }
}
