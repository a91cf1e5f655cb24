package com.albelix.api;

import android.os.Handler;
import android.os.Looper;

import com.albelix.ljmusport.R;
import com.albelix.myfitapplib.App;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the app's JSON requests. execute adds the default parameters, sends the request with
 * OkHttp (method 1 posts the parameters as a JSON body, any other method sends them as query
 * parameters) and hands the answer back on the main thread: a 200 JSON answer to handleResponse,
 * anything else to onRequestFailure, which records the error for the subclass to report.
 */
public abstract class BaseApiClient {

    /** Receives the outcome of a request. */
    public interface ApiCallback<T> {
        void onSuccessResponse(BaseApiClient client, T result);

        void onErrorResponse(BaseApiClient client, MFResponseError error);
    }

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public String url;
    /** 1 is POST; anything else is GET. */
    public int method = 0;
    public JSONObject params;
    public Map<String, String> queryParams = new LinkedHashMap<>();
    public Map<String, String> headers = new LinkedHashMap<>();
    public String errorCode;
    public String dataKey;
    public Object tag;
    /** What a caller hands on with the request to its callback (an app-link lookup: the DeepLinkInfo). */
    public Object extraData;
    public long duration;
    public ApiCallback callback;
    private MFResponseError error;

    public BaseApiClient(String url, ApiCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    public MFResponseError getError() {
        if (error == null) {
            error = new MFResponseError();
        }
        return error;
    }

    /** A fresh error with the generic texts. */
    public MFResponseError getDefaultError() {
        MFResponseError defaultError = new MFResponseError();
        defaultError.setCode(getError().getCode());
        defaultError.setStatusCode(getError().getStatusCode());
        defaultError.setTitleResource(R.string.default_error_title_unknown);
        defaultError.setMessageResource(R.string.default_error_description_unknown);
        return defaultError;
    }

    public void addParameter(String name, Object value) {
        if (params == null) {
            params = new JSONObject();
        }
        try {
            params.put(name, value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void addNumericParameter(String name, Number value) {
        addParameter(name, value);
    }

    public void addQueryParam(String name, String value) {
        if (value != null) {
            queryParams.put(name, value);
        }
    }

    public void addHeader(String name, String value) {
        if (value != null) {
            headers.put(name, value);
        }
    }

    /** Hook for the parameters and headers every request of a kind carries. */
    public void addDefaultParameters() {
    }

    /** Hook for a request that its owner is done with. */
    public void release() {
    }

    public void handleResponse(JSONObject response) {
        if (callback != null) {
            callback.onSuccessResponse(this, response);
        }
    }

    public void handleError(MFResponseError error) {
        if (callback != null) {
            callback.onErrorResponse(this, error);
        }
    }

    /**
     * Records a failed request in getError(): no answer gives 1002, 401 gives 1007, 404 gives
     * 1008 and any other status or an unreadable answer gives 1004. A 401 the request titled
     * before its first failure was recorded is its own refusal (ESLoginRequest: the gym's invalid
     * logon), not the app token's: 1004.
     */
    public void onRequestFailure(IOException ex, Response response) {
        MFResponseError failure = getError();
        if (response == null) {
            failure.setCode(1002);
        } else {
            int status = response.code();
            failure.setStatusCode(status);
            boolean ownRefusal = failure.getCode() == 0 && failure.hasTitle();
            failure.setCode(status == 401 && !ownRefusal ? 1007 : status == 404 ? 1008 : 1004);
        }
        if (ex != null) {
            failure.setDebugMessage(ex.toString());
        }
    }

    public void execute() {
        addDefaultParameters();
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> entry : queryParams.entrySet()) {
            urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        Request.Builder builder = new Request.Builder();
        if (method == 1) {
            builder.post(RequestBody.create(JSON, params == null ? "{}" : params.toString()));
        } else if (params != null) {
            Iterator<String> names = params.keys();
            while (names.hasNext()) {
                String name = names.next();
                urlBuilder.addQueryParameter(name, String.valueOf(params.opt(name)));
            }
        }
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        builder.url(urlBuilder.build());
        send(builder.build());
    }

    public void send(Request request) {
        if (App.instance.httpClient == null) {
            App.instance.httpClient = new OkHttpClient();
        }
        final Handler mainThread = new Handler(Looper.getMainLooper());
        final long start = System.currentTimeMillis();
        App.instance.httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        duration = System.currentTimeMillis() - start;
                        onRequestFailure(e, null);
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String body = response.body() == null ? "" : response.body().string();
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        duration = System.currentTimeMillis() - start;
                        getError().setStatusCode(response.code());
                        if (response.code() != 200) {
                            onRequestFailure(null, response);
                            return;
                        }
                        JSONObject json;
                        try {
                            json = new JSONObject(body.isEmpty() ? "{}" : body);
                        } catch (JSONException e) {
                            onRequestFailure(new IOException(e), response);
                            return;
                        }
                        handleResponse(json);
                    }
                });
            }
        });
    }
}
