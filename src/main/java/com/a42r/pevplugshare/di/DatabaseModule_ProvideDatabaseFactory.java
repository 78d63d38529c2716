/*
 * Lets Dagger obtain the PEVPlugShareDatabase. get takes a Context from its provider and hands it,
 * through the static helper, to DatabaseModule.INSTANCE.provideDatabase. The database it returns
 * feeds the four DAO factories in this package.
 */
package com.a42r.pevplugshare.di;

import android.content.Context;

import com.a42r.pevplugshare.data.db.PEVPlugShareDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies PEVPlugShareDatabase through DatabaseModule.INSTANCE.provideDatabase.
 */
public final class DatabaseModule_ProvideDatabaseFactory implements Factory<PEVPlugShareDatabase> {
  private final Provider<Context> contextProvider;

  public DatabaseModule_ProvideDatabaseFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PEVPlugShareDatabase get() {
    // This factory keeps no result, so every call reaches the module again.
    return provideDatabase(contextProvider.get());
  }

  public static DatabaseModule_ProvideDatabaseFactory create(Provider<Context> contextProvider) {
    return new DatabaseModule_ProvideDatabaseFactory(contextProvider);
  }

  public static PEVPlugShareDatabase provideDatabase(Context context) {
    // A null return from the module becomes a NullPointerException here rather than a null
    // database.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideDatabase(context));
  }
}
