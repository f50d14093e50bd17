/*
 * Builds CustomerSupportViewModel objects by holding a single DataStoreManager provider and
 * resolving it only when get is called, so each get call constructs a new view model.
 */
package com.welleto.presentation.common.viewmodels;

import com.welleto.data.pref.DataStoreManager;

import dagger.internal.Provider;

public final class CustomerSupportViewModel_Factory implements Provider<CustomerSupportViewModel> {
  private final Provider<DataStoreManager> dataStoreManagerProvider;

  public CustomerSupportViewModel_Factory(Provider<DataStoreManager> dataStoreManagerProvider) {
    this.dataStoreManagerProvider = dataStoreManagerProvider;
  }

  @Override
  public CustomerSupportViewModel get() {
    // The provider is read on every call, not at construction, so each view model gets whatever
    // instance the provider supplies at that moment.
    return newInstance(dataStoreManagerProvider.get());
  }

  public static CustomerSupportViewModel_Factory create(
      Provider<DataStoreManager> dataStoreManagerProvider) {
    return new CustomerSupportViewModel_Factory(dataStoreManagerProvider);
  }

  public static CustomerSupportViewModel newInstance(DataStoreManager dataStoreManager) {
    return new CustomerSupportViewModel(dataStoreManager);
  }
}
