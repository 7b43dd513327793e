package utils

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager

import com.google.gson.JsonObject
import com.google.gson.JsonParser

import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import retrofit2.HttpException

/**
 * Network state and error mapping for the view models.
 */
class NetworkHelper(private val application: Application) {

    fun isNetworkConnected(): Boolean {
        val connectivityManager =
            application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val activeNetwork = connectivityManager?.activeNetworkInfo
        return activeNetwork != null && activeNetwork.isConnected
    }

    /**
     * Maps a failure to a NetworkError: status 0 when the server could not be reached, the HTTP
     * code for an unsuccessful response (with statusCode and message from its error body when the
     * body is a JSON object holding them), and the default -1 error for anything else.
     */
    fun castToNetworkError(throwable: Throwable): NetworkError {
        val defaultNetworkError = NetworkError()
        if (throwable is ConnectException || throwable is UnknownHostException
            || throwable is SocketTimeoutException
        ) return NetworkError(0, "0", defaultNetworkError.message)
        if (throwable !is HttpException) return defaultNetworkError
        return try {
            val body = throwable.response()?.errorBody()?.string()
            val json: JsonObject? = body?.let {
                val element = JsonParser.parseString(it)
                if (element.isJsonObject) element.asJsonObject else null
            }
            val statusCode = json?.get("statusCode")?.takeIf { it.isJsonPrimitive }?.asString
                ?: throwable.code().toString()
            val message = json?.get("message")?.takeIf { it.isJsonPrimitive }?.asString
                ?: defaultNetworkError.message
            NetworkError(throwable.code(), statusCode, message)
        } catch (e: IOException) {
            NetworkError(throwable.code(), throwable.code().toString(), defaultNetworkError.message)
        } catch (e: RuntimeException) {
            // Error bodies that are not JSON keep the HTTP code with the default message.
            NetworkError(throwable.code(), throwable.code().toString(), defaultNetworkError.message)
        }
    }
}
