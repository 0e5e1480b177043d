/*
 * Callback pair for an OkHttp call: failure with an IOException, or a response.
 */
package app.callback;

import okhttp3.Call;
import okhttp3.Response;

import java.io.IOException;

public interface HttpCallback {
    void onFailure(Call call, IOException e);
    void onResponse(Call call, Response response);
}
