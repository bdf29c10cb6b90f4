// Stand-in for Fast Android Networking (com.androidnetworking), which no registry serves: a request and its
// builders (GET with query parameters, form POST, multipart upload, download to a file), run through OkHttp on
// worker threads, with every callback delivered on the main thread.
package com.androidnetworking.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.BitmapRequestListener;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.androidnetworking.interfaces.StringRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;
import com.androidnetworking.internal.ANRequestQueue;
import com.androidnetworking.internal.BackendRedirect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class ANRequest implements Cloneable {
    public static final String CONNECTION_ERROR = "connectionError";
    public static final String REQUEST_CANCELLED_ERROR = "requestCancelledError";
    public static final String RESPONSE_FROM_SERVER_ERROR = "responseFromServerError";
    public static final String PARSE_ERROR = "parseError";
    private static final String LOG_TAG = "AndroidNetworking";

    private String method;
    private String url;
    private Priority priority = Priority.MEDIUM;
    private Object tag;
    private OkHttpClient okHttpClient;
    private Map<String, String> queryParameters = new LinkedHashMap<>();
    private Map<String, String> bodyParameters = new LinkedHashMap<>();
    private Map<String, String> multipartParameters = new LinkedHashMap<>();
    private Map<String, File> multipartFiles = new LinkedHashMap<>();
    private Bitmap.Config bitmapConfig;
    private CacheControl cacheControl;
    private String dirPath;
    private String fileName;
    private UploadProgressListener uploadProgressListener;
    private DownloadProgressListener downloadProgressListener;
    private StringRequestListener stringListener;
    private BitmapRequestListener bitmapListener;
    private DownloadListener downloadListener;
    private volatile boolean cancelled;
    private boolean delivered;
    private volatile Call call;

    private ANRequest(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public Object getTag() {
        return tag;
    }

    public Priority getPriority() {
        return priority;
    }

    public ANRequest setUploadProgressListener(UploadProgressListener listener) {
        this.uploadProgressListener = listener;
        return this;
    }

    public ANRequest setDownloadProgressListener(DownloadProgressListener listener) {
        this.downloadProgressListener = listener;
        return this;
    }

    public void getAsString(StringRequestListener listener) {
        this.stringListener = listener;
        submit();
    }

    public void getAsBitmap(BitmapRequestListener listener) {
        this.bitmapListener = listener;
        submit();
    }

    public void startDownload(DownloadListener listener) {
        this.downloadListener = listener;
        submit();
    }

    /** Stops the request; if nothing was delivered yet, onError gets "requestCancelledError". */
    public void cancel(boolean forceCancel) {
        // forceCancel is never read, so this stub always cancels. In the library, a cancel that is
        // not forced leaves a download or upload running once it has passed its percentage
        // threshold for cancelling.
        cancelled = true;
        Call running = call;
        if (running != null) {
            running.cancel();
        }
        deliverError(new ANError(REQUEST_CANCELLED_ERROR));
    }

    private void submit() {
        ANRequestQueue.submit(this, new Runnable() {
            @Override
            public void run() {
                perform();
            }
        });
    }

    private void perform() {
        if (cancelled) {
            deliverError(new ANError(REQUEST_CANCELLED_ERROR));
            return;
        }
        try {
            OkHttpClient client = okHttpClient != null ? okHttpClient : ANRequestQueue.client();
            call = client.newCall(buildRequest());
            if (cancelled) {
                call.cancel();
            }
            long start = System.currentTimeMillis();
            Response response = call.execute();
            try {
                if (ANRequestQueue.logging) {
                    Log.d(LOG_TAG, method + " " + response.request().url() + " -> " + response.code());
                }
                ResponseBody body = response.body();
                if (!response.isSuccessful()) {
                    ANError error = new ANError(response);
                    error.setErrorCode(response.code());
                    error.setErrorBody(body != null ? body.string() : null);
                    error.setErrorDetail(RESPONSE_FROM_SERVER_ERROR);
                    deliverError(error);
                } else if (downloadListener != null) {
                    long size = saveTo(body);
                    ANRequestQueue.measured(size, System.currentTimeMillis() - start);
                    deliverResult(null);
                } else if (bitmapListener != null) {
                    byte[] bytes = body.bytes();
                    ANRequestQueue.measured(bytes.length, System.currentTimeMillis() - start);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, decodeOptions());
                    if (bitmap == null) {
                        ANError error = new ANError(response);
                        error.setErrorDetail(PARSE_ERROR);
                        deliverError(error);
                    } else {
                        deliverResult(bitmap);
                    }
                } else {
                    String text = body.string();
                    ANRequestQueue.measured(text.length(), System.currentTimeMillis() - start);
                    deliverResult(text);
                }
            } finally {
                response.close();
            }
        } catch (Exception e) {
            if (ANRequestQueue.logging) {
                Log.d(LOG_TAG, method + " " + url + " failed", e);
            }
            ANError error = new ANError(e);
            error.setErrorDetail(CONNECTION_ERROR);
            deliverError(error);
        } finally {
            ANRequestQueue.finished(this);
        }
    }

    private Request buildRequest() {
        HttpUrl.Builder urlBuilder = BackendRedirect.apply(HttpUrl.get(url)).newBuilder();
        for (Map.Entry<String, String> entry : queryParameters.entrySet()) {
            urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        Request.Builder builder = new Request.Builder().url(urlBuilder.build());
        if (cacheControl != null) {
            builder.cacheControl(cacheControl);
        }
        if ("POST".equals(method)) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : bodyParameters.entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
            builder.post(form.build());
        } else if ("MULTIPART".equals(method)) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> entry : multipartParameters.entrySet()) {
                multipart.addFormDataPart(entry.getKey(), entry.getValue());
            }
            for (Map.Entry<String, File> entry : multipartFiles.entrySet()) {
                File file = entry.getValue();
                String type = URLConnection.guessContentTypeFromName(file.getName());
                MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
                multipart.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(mediaType, file));
            }
            RequestBody body = multipart.build();
            builder.post(uploadProgressListener != null ? new CountingBody(body) : body);
        }
        return builder.build();
    }

    private BitmapFactory.Options decodeOptions() {
        BitmapFactory.Options shared = ANRequestQueue.bitmapDecodeOptions;
        if (shared != null && bitmapConfig == null) {
            return shared;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (shared != null) {
            options.inSampleSize = shared.inSampleSize;
        }
        options.inPreferredConfig = bitmapConfig != null ? bitmapConfig : Bitmap.Config.ARGB_8888;
        return options;
    }

    /** Writes the body to dirPath/fileName; a failed or cancelled download leaves no partial file. */
    private long saveTo(ResponseBody body) throws IOException {
        File dir = new File(dirPath);
        dir.mkdirs();
        File file = new File(dir, fileName);
        long total = body.contentLength();
        long done = 0;
        Progress progress = new Progress(false);
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(file);
        boolean complete = false;
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                if (cancelled) {
                    throw new IOException("Canceled");
                }
                out.write(buffer, 0, read);
                done += read;
                progress.update(done, total, false);
            }
            complete = true;
        } finally {
            out.close();
            if (!complete) {
                file.delete();
            }
        }
        progress.update(done, total, true);
        return done;
    }

    private boolean markDelivered() {
        synchronized (this) {
            if (delivered) {
                return false;
            }
            delivered = true;
            return true;
        }
    }

    private void deliverError(final ANError error) {
        if (!markDelivered()) {
            return;
        }
        if (cancelled) {
            error.setErrorDetail(REQUEST_CANCELLED_ERROR);
            error.setErrorCode(0);
        }
        ANRequestQueue.postToMain(new Runnable() {
            @Override
            public void run() {
                if (stringListener != null) {
                    stringListener.onError(error);
                } else if (bitmapListener != null) {
                    bitmapListener.onError(error);
                } else if (downloadListener != null) {
                    downloadListener.onError(error);
                }
            }
        });
        ANRequestQueue.finished(this);
    }

    private void deliverResult(final Object result) {
        if (!markDelivered()) {
            return;
        }
        ANRequestQueue.postToMain(new Runnable() {
            @Override
            public void run() {
                if (stringListener != null) {
                    stringListener.onResponse((String) result);
                } else if (bitmapListener != null) {
                    bitmapListener.onResponse((Bitmap) result);
                } else if (downloadListener != null) {
                    downloadListener.onDownloadComplete();
                }
            }
        });
    }

    private ANRequest copy() {
        try {
            ANRequest copy = (ANRequest) clone();
            copy.queryParameters = new LinkedHashMap<>(queryParameters);
            copy.bodyParameters = new LinkedHashMap<>(bodyParameters);
            copy.multipartParameters = new LinkedHashMap<>(multipartParameters);
            copy.multipartFiles = new LinkedHashMap<>(multipartFiles);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /** Posts progress to the main thread when the whole percentage changes (every 64 KiB if the size is unknown). */
    private final class Progress {
        private final boolean upload;
        private int lastPercent = -1;
        private long lastBytes = -1;

        Progress(boolean upload) {
            this.upload = upload;
        }

        void update(final long done, final long total, boolean last) {
            if (done == lastBytes) {
                return;
            }
            if (total > 0) {
                int percent = (int) (done * 100 / total);
                if (percent == lastPercent && !last) {
                    return;
                }
                lastPercent = percent;
            } else if (!last && lastBytes >= 0 && done - lastBytes < 65536) {
                return;
            }
            lastBytes = done;
            final UploadProgressListener uploadListener = uploadProgressListener;
            final DownloadProgressListener downloadListener = downloadProgressListener;
            if ((upload ? uploadListener : downloadListener) == null) {
                return;
            }
            ANRequestQueue.postToMain(new Runnable() {
                @Override
                public void run() {
                    if (upload) {
                        uploadListener.onProgress(done, total);
                    } else {
                        downloadListener.onProgress(done, total);
                    }
                }
            });
        }
    }

    /** A request body that reports how many of its bytes were written. */
    private final class CountingBody extends RequestBody {
        private final RequestBody body;

        CountingBody(RequestBody body) {
            this.body = body;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            final Progress progress = new Progress(true);
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    progress.update(written, total, written == total);
                }
            });
            body.writeTo(counting);
            counting.flush();
        }
    }

    public static class GetRequestBuilder {
        private final ANRequest request;

        public GetRequestBuilder(String url) {
            request = new ANRequest("GET", url);
        }

        public GetRequestBuilder addQueryParameter(Map<String, String> queryParameterMap) {
            if (queryParameterMap != null) {
                request.queryParameters.putAll(queryParameterMap);
            }
            return this;
        }

        public GetRequestBuilder setPriority(Priority priority) {
            request.priority = priority;
            return this;
        }

        public GetRequestBuilder setTag(Object tag) {
            request.tag = tag;
            return this;
        }

        public GetRequestBuilder setBitmapConfig(Bitmap.Config bitmapConfig) {
            request.bitmapConfig = bitmapConfig;
            return this;
        }

        /** A cached answer up to this old is accepted. */
        public GetRequestBuilder setMaxStaleCacheControl(int maxStale, TimeUnit timeUnit) {
            request.cacheControl = new CacheControl.Builder().maxStale(maxStale, timeUnit).build();
            return this;
        }

        public ANRequest build() {
            return request.copy();
        }
    }

    public static class PostRequestBuilder {
        private final ANRequest request;

        public PostRequestBuilder(String url) {
            request = new ANRequest("POST", url);
        }

        public PostRequestBuilder addBodyParameter(Map<String, String> bodyParameterMap) {
            if (bodyParameterMap != null) {
                request.bodyParameters.putAll(bodyParameterMap);
            }
            return this;
        }

        public PostRequestBuilder setPriority(Priority priority) {
            request.priority = priority;
            return this;
        }

        public PostRequestBuilder setTag(Object tag) {
            request.tag = tag;
            return this;
        }

        public PostRequestBuilder setOkHttpClient(OkHttpClient okHttpClient) {
            request.okHttpClient = okHttpClient;
            return this;
        }

        public ANRequest build() {
            return request.copy();
        }
    }

    public static class MultiPartBuilder {
        private final ANRequest request;

        public MultiPartBuilder(String url) {
            request = new ANRequest("MULTIPART", url);
        }

        public MultiPartBuilder addMultipartFile(String key, File file) {
            request.multipartFiles.put(key, file);
            return this;
        }

        public MultiPartBuilder addMultipartParameter(Map<String, String> multiPartParameterMap) {
            if (multiPartParameterMap != null) {
                request.multipartParameters.putAll(multiPartParameterMap);
            }
            return this;
        }

        public MultiPartBuilder setOkHttpClient(OkHttpClient okHttpClient) {
            request.okHttpClient = okHttpClient;
            return this;
        }

        public MultiPartBuilder setPriority(Priority priority) {
            request.priority = priority;
            return this;
        }

        public MultiPartBuilder setTag(Object tag) {
            request.tag = tag;
            return this;
        }

        public ANRequest build() {
            return request.copy();
        }
    }

    public static class DownloadBuilder {
        private final ANRequest request;

        public DownloadBuilder(String url, String dirPath, String fileName) {
            request = new ANRequest("DOWNLOAD", url);
            request.dirPath = dirPath;
            request.fileName = fileName;
        }

        public DownloadBuilder setPriority(Priority priority) {
            request.priority = priority;
            return this;
        }

        public DownloadBuilder setTag(Object tag) {
            request.tag = tag;
            return this;
        }

        /** The file is neither read from nor written to the HTTP cache. */
        public DownloadBuilder doNotCacheResponse() {
            request.cacheControl = new CacheControl.Builder().noStore().build();
            return this;
        }

        public ANRequest build() {
            return request.copy();
        }
    }
}
