/*
 * Forwards inspiration requests to WelletoApi. getCollection here calls the API's
 * getInspirationCollection, not the getCollection that the courses repository uses.
 */
package com.welleto.data.repository

import com.welleto.data.network.WelletoApi
import com.welleto.data.network.models.request.GetRequest
import com.welleto.data.network.models.request.SearchRequest

class InspirationRepository(private val api: WelletoApi) {
    suspend fun getCollectionCount(request: GetRequest) = api.getCollectionCount(request)

    suspend fun getCollection(request: GetRequest) = api.getInspirationCollection(request)

    suspend fun search(request: SearchRequest) = api.search(request)
}
