package com.welleto.data.network.models.response

/**
 * State of one request as the screens observe it.
 */
sealed class BaseResponse<out T> {
    class Loading : BaseResponse<Nothing>()
    class Success(val data: Any? = null) : BaseResponse<Nothing>()
    class Error(val message: String?) : BaseResponse<Nothing>()
}
