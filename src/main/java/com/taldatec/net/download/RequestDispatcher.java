package com.taldatec.net.download;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.solrovia.commonlib.utils.DeviceInfo;
import com.taldatec.callback.ResultCallback;
import com.taldatec.config.ResultCodes;
import com.taldatec.core.protocol.response.base.ApiResponse;
import com.taldatec.download.request.HttpRequest;
import com.taldatec.download.request.PostRequest;
import com.taldatec.download.task.DownloadTask;
import com.taldatec.net.download.exception.ApiException;
import com.taldatec.request.UrlRequest;
import com.taldatec.rx.CallbackSubscriber;
import com.taldatec.util.SessionIdStore;
import com.taldatec.util.UrlBuilder;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Cancellable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Runs requests on a background thread with OkHttp. API calls carry the stored session id in the
 * "sid" header and store the one a reply gives back.
 */
public class RequestDispatcher {
    private static final String HEADER_SID = "sid";
    private static RequestDispatcher instance;

    private OkHttpClient client = new OkHttpClient();

    public static synchronized RequestDispatcher getInstance() {
        if (instance == null) {
            instance = new RequestDispatcher();
        }
        return instance;
    }

    /**
     * Sends the request (its url plus query params, its headers URL-encoded, a form body for a
     * PostRequest) and parses the JSON reply into the request's reply type. A reply whose Code is
     * not SUCCESS, and any failure, reach callback.onFailure.
     */
    public void enqueue(final HttpRequest request, ResultCallback callback) {
        CallbackSubscriber subscriber = new CallbackSubscriber(callback);
        request.setDisposable(subscriber);

        UrlBuilder url = new UrlBuilder(request.getUrl());
        LinkedHashMap<String, String> queries = request.getQueryParams();
        if (queries != null) {
            for (Map.Entry<String, String> entry : queries.entrySet()) {
                url.putEncodedParam(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        final String fullUrl = url.toString();
        Request.Builder builder = new Request.Builder().url(fullUrl);
        LinkedHashMap<String, String> headers = request.getHeaders();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.header(entry.getKey(), Uri.encode(entry.getValue()));
            }
        }
        String sid = SessionIdStore.loadSid();
        if (TextUtils.isEmpty(sid)) {
            // Until the server has given a session, the device's id stands for it, so the first
            // requests, sent side by side at start, all land in one session.
            sid = DeviceInfo.cuid;
        }
        if (!TextUtils.isEmpty(sid)) {
            builder.header(HEADER_SID, sid);
        }
        if (request instanceof PostRequest) {
            FormBody.Builder form = new FormBody.Builder();
            LinkedHashMap<String, String> bodyParams = ((PostRequest) request).getBodyParams();
            if (bodyParams != null) {
                for (Map.Entry<String, String> entry : bodyParams.entrySet()) {
                    form.add(entry.getKey(), entry.getValue());
                }
            }
            builder.post(form.build());
        }

        call(builder.build()).map(new Function<Response, Object>() {
            @Override
            public Object apply(Response response) throws Exception {
                String sid = response.header(HEADER_SID);
                if (!TextUtils.isEmpty(sid)) {
                    SessionIdStore.saveSid(sid);
                }
                Object reply = JSON.parseObject(response.body().string(), getReplyType(request, fullUrl));
                if (reply instanceof ApiResponse && ((ApiResponse) reply).getCode() != ResultCodes.SUCCESS) {
                    throw new ApiException(((ApiResponse) reply).getCode(), ((ApiResponse) reply).getDescription());
                }
                return reply;
            }
        }).subscribe(subscriber);
    }

    /**
     * GET with the Range header. The observer's onNext gets the ResponseBody on a background
     * thread and reads it there, then onComplete or onError follows.
     */
    public void enqueue(String rangeHeader, String url, DownloadTask observer) {
        Request request = new Request.Builder().url(url).header("Range", rangeHeader).build();
        call(request).map(new Function<Response, Object>() {
            @Override
            public Object apply(Response response) {
                return response.body();
            }
        }).subscribe(observer);
    }

    /**
     * Emits the successful response of the call on an io thread; disposing cancels the call.
     */
    private Observable<Response> call(final Request request) {
        return Observable.create(new ObservableOnSubscribe<Response>() {
            @Override
            public void subscribe(ObservableEmitter<Response> emitter) {
                final Call call = client.newCall(request);
                emitter.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() {
                        call.cancel();
                    }
                });
                try {
                    Response response = call.execute();
                    if (!response.isSuccessful()) {
                        response.close();
                        throw new ApiException(response.code(), null);
                    }
                    emitter.onNext(response);
                    emitter.onComplete();
                } catch (Exception e) {
                    emitter.tryOnError(e);
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * The Responses subclass a request class names in its type argument, else the one of the
     * URL's action id, else the plain ApiResponse.
     */
    private static Type getReplyType(HttpRequest request, String url) {
        for (Class<?> c = request.getClass(); c != HttpRequest.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (argument instanceof Class && ApiResponse.class.isAssignableFrom((Class<?>) argument)) {
                    return argument;
                }
            }
        }
        Class<?> type = UrlRequest.getReplyType(new UrlBuilder(url).getInt("actionid", -1));
        return type != null ? type : ApiResponse.class;
    }
}
