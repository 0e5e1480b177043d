package app.callback;

import f.f_2;
import f.i0;

import java.io.IOException;

/**
 * Network result callback: onFailure gets the IOException, onResponse gets the response.
 */
public interface HttpCallback {
    void onFailure(f_2 call, IOException e);
    void onResponse(f_2 call, i0 response);
}
