/*
 * Generic result callback for REST calls; each outcome carries the SERVICE_MODE that names the
 * finished request.
 */
package retrofit;

import retrofit2.Call;
import retrofit2.Response;

public interface RestCallback<T> {
    void onSuccess(Response<T> response, GlobalVariables.SERVICE_MODE service_mode);
    void onFailure(Call<Response<T>> call, Throwable t, GlobalVariables.SERVICE_MODE service_mode);
}
