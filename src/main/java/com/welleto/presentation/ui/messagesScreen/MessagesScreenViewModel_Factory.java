/*
 * Produces MessagesScreenViewModel instances from a UserQuestionRepository provider and a
 * DataStoreManager provider. Both are stored unresolved, then read once per get call and handed to
 * newInstance, which calls the view model constructor with the repository first.
 */
package com.welleto.presentation.ui.messagesScreen;

import com.welleto.data.pref.DataStoreManager;
import com.welleto.data.repository.UserQuestionRepository;

import dagger.internal.Provider;

public final class MessagesScreenViewModel_Factory implements Provider<MessagesScreenViewModel> {
  private final Provider<UserQuestionRepository> userQuestionRepositoryProvider;

  private final Provider<DataStoreManager> dataStoreManagerProvider;

  public MessagesScreenViewModel_Factory(
      Provider<UserQuestionRepository> userQuestionRepositoryProvider,
      Provider<DataStoreManager> dataStoreManagerProvider) {
    this.userQuestionRepositoryProvider = userQuestionRepositoryProvider;
    this.dataStoreManagerProvider = dataStoreManagerProvider;
  }

  @Override
  public MessagesScreenViewModel get() {
    // Each call resolves both providers again and returns a fresh view model. The repository is
    // read before the data store.
    return newInstance(userQuestionRepositoryProvider.get(), dataStoreManagerProvider.get());
  }

  public static MessagesScreenViewModel_Factory create(
      Provider<UserQuestionRepository> userQuestionRepositoryProvider,
      Provider<DataStoreManager> dataStoreManagerProvider) {
    return new MessagesScreenViewModel_Factory(userQuestionRepositoryProvider, dataStoreManagerProvider);
  }

  /**
   * Argument order matches the view model constructor; swapping the two parameters here would not
   * compile, since their types differ.
   */
  public static MessagesScreenViewModel newInstance(
      UserQuestionRepository userQuestionRepository, DataStoreManager dataStoreManager) {
    return new MessagesScreenViewModel(userQuestionRepository, dataStoreManager);
  }
}
