/*
 * Creates RegularGuideListScreenViewModel instances from five stored providers: Context,
 * CoursesRepository, InspirationRepository, DataStoreManager and SavedStateHandle. get resolves
 * each provider once per call and forwards the values to newInstance, which invokes the view model
 * constructor with them in that same order. The constructor and create only keep references, so
 * none of the dependencies are touched until a view model is requested. Adding a constructor
 * parameter means adding a field, a provider argument in both the constructor and create, and a
 * matching get call.
 */
package com.welleto.presentation.ui.regularGuideListScreen;

import android.content.Context;

import androidx.lifecycle.SavedStateHandle;

import com.welleto.data.pref.DataStoreManager;
import com.welleto.data.repository.CoursesRepository;
import com.welleto.data.repository.InspirationRepository;

import dagger.internal.Provider;

public final class RegularGuideListScreenViewModel_Factory implements Provider<RegularGuideListScreenViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<CoursesRepository> coursesRepositoryProvider;

  private final Provider<InspirationRepository> inspirationRepositoryProvider;

  private final Provider<DataStoreManager> dataStoreManagerProvider;

  /**
   * The SavedStateHandle is resolved like the other dependencies, at get time, and is always
   * passed as the last constructor argument.
   */
  private final Provider<SavedStateHandle> stateProvider;

  public RegularGuideListScreenViewModel_Factory(Provider<Context> contextProvider,
      Provider<CoursesRepository> coursesRepositoryProvider,
      Provider<InspirationRepository> inspirationRepositoryProvider,
      Provider<DataStoreManager> dataStoreManagerProvider,
      Provider<SavedStateHandle> stateProvider) {
    this.contextProvider = contextProvider;
    this.coursesRepositoryProvider = coursesRepositoryProvider;
    this.inspirationRepositoryProvider = inspirationRepositoryProvider;
    this.dataStoreManagerProvider = dataStoreManagerProvider;
    this.stateProvider = stateProvider;
  }

  @Override
  public RegularGuideListScreenViewModel get() {
    // Five provider reads happen in declaration order, context first and state last. If any one
    // throws, the view model is not created.
    return newInstance(contextProvider.get(), coursesRepositoryProvider.get(), inspirationRepositoryProvider.get(), dataStoreManagerProvider.get(), stateProvider.get());
  }

  public static RegularGuideListScreenViewModel_Factory create(Provider<Context> contextProvider,
      Provider<CoursesRepository> coursesRepositoryProvider,
      Provider<InspirationRepository> inspirationRepositoryProvider,
      Provider<DataStoreManager> dataStoreManagerProvider,
      Provider<SavedStateHandle> stateProvider) {
    return new RegularGuideListScreenViewModel_Factory(contextProvider, coursesRepositoryProvider, inspirationRepositoryProvider, dataStoreManagerProvider, stateProvider);
  }

  /**
   * Static entry point for callers that already hold all five dependencies, skipping providers
   * entirely.
   */
  public static RegularGuideListScreenViewModel newInstance(Context context,
      CoursesRepository coursesRepository, InspirationRepository inspirationRepository,
      DataStoreManager dataStoreManager, SavedStateHandle savedStateHandle) {
    return new RegularGuideListScreenViewModel(context, coursesRepository, inspirationRepository, dataStoreManager, savedStateHandle);
  }
}
