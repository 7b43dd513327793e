package utils

/**
 * A status with optional data, posted through LiveData by the view models.
 */
data class Resource<out T> private constructor(val status: Status, val data: T?) {

    companion object {
        @JvmStatic
        fun <T> success(data: T? = null): Resource<T> = Resource(Status.SUCCESS, data)

        @JvmStatic
        fun <T> error(data: T? = null): Resource<T> = Resource(Status.ERROR, data)

        @JvmStatic
        fun <T> loading(data: T? = null): Resource<T> = Resource(Status.LOADING, data)

        @JvmStatic
        fun <T> unknown(data: T? = null): Resource<T> = Resource(Status.UNKNOWN, data)
    }
}
