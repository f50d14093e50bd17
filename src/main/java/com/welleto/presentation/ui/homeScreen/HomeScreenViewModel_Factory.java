/*
 * Supplies HomeScreenViewModel instances from four stored providers, for Context, AuthRepository,
 * CoursesRepository and DataStoreManager, and pulls one value from each whenever get runs. The
 * constructor and create only store the providers. newInstance passes the resolved values to the
 * view model constructor in a fixed order, so get, newInstance and that constructor must change
 * together if its parameters change.
 */
package com.welleto.presentation.ui.homeScreen;

import android.content.Context;

import com.welleto.data.pref.DataStoreManager;
import com.welleto.data.repository.AuthRepository;
import com.welleto.data.repository.CoursesRepository;

import dagger.internal.Provider;

public final class HomeScreenViewModel_Factory implements Provider<HomeScreenViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<CoursesRepository> coursesRepositoryProvider;

  private final Provider<DataStoreManager> dataStoreManagerProvider;

  public HomeScreenViewModel_Factory(Provider<Context> contextProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<CoursesRepository> coursesRepositoryProvider,
      Provider<DataStoreManager> dataStoreManagerProvider) {
    this.contextProvider = contextProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.coursesRepositoryProvider = coursesRepositoryProvider;
    this.dataStoreManagerProvider = dataStoreManagerProvider;
  }

  @Override
  public HomeScreenViewModel get() {
    // Providers are read in constructor order: context, auth, courses, then data store. An
    // exception from any one of them leaves get before the view model is built.
    return newInstance(contextProvider.get(), authRepositoryProvider.get(), coursesRepositoryProvider.get(), dataStoreManagerProvider.get());
  }

  public static HomeScreenViewModel_Factory create(Provider<Context> contextProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<CoursesRepository> coursesRepositoryProvider,
      Provider<DataStoreManager> dataStoreManagerProvider) {
    return new HomeScreenViewModel_Factory(contextProvider, authRepositoryProvider, coursesRepositoryProvider, dataStoreManagerProvider);
  }

  /**
   * Takes already-resolved dependencies, so callers holding them can build the view model without
   * any providers.
   */
  public static HomeScreenViewModel newInstance(Context context, AuthRepository authRepository,
      CoursesRepository coursesRepository, DataStoreManager dataStoreManager) {
    return new HomeScreenViewModel(context, authRepository, coursesRepository, dataStoreManager);
  }
}
