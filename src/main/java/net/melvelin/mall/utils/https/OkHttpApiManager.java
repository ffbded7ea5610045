/*
 * Builds the app's API calls and hands each outcome back on the main thread. The public entry
 * points all lead into send, which reads the host from storage, merges the params with the token,
 * picks a form or multipart body and enqueues the call on the shared client. Every outcome goes to
 * the caller through deliver: a host that can't be parsed, a transport error, or a body that can't
 * be read. switchHost writes the host setting, and send reads it again on each call.
 */
package net.melvelin.mall.utils.https;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.melvelin.mall.activity.base.BaseActivity;
import net.melvelin.mall.utils.GsonUtils;
import net.melvelin.mall.utils.StorageUtil;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Every call is a POST to host + path, host being the KEY_HOST_URL setting (e.g.
 * "http://127.0.0.1:43210"; unset, the call fails like a network failure). The body is a
 * url-encoded form of the non-null params (multipart for uploads, each file a part named "file");
 * the stored token goes as form field and header "token". The answer is the JSON envelope
 * {status ("1" = success), errorCode, errorMsg, data}; a failure comes back as status "0".
 * Callbacks run on the UI thread. No loading indicator is shown.
 */
public class OkHttpApiManager {

    /**
     * One client is used for all calls, so OkHttp's connection pool and dispatcher threads are
     * shared across requests.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static void postRequest(BaseActivity activity, String path, Map<String, String> params, OkHttpApiCallback callback) {
        send(activity, path, params, null, callback);
    }

    public static void postRequest(BaseActivity activity, String path, Map<String, String> params, boolean showLoading, OkHttpApiCallback callback) {
        send(activity, path, params, null, callback);
    }

    /**
     * Any non-null array selects multipart, even an empty one, which then carries only the form
     * fields.
     */
    public static void postRequestFiles(BaseActivity activity, String path, Map<String, String> params, String[] filePaths, OkHttpApiCallback callback) {
        send(activity, path, params, filePaths, callback);
    }

    /**
     * Lets the user type the API host, e.g. "http://127.0.0.1:43210", and stores it.
     */
    public static void switchHost(final BaseActivity activity) {
        final EditText input = new EditText(activity);
        // The dialog is prefilled with the stored host. On confirm the text is trimmed, and an
        // empty entry is stored as is; send then cannot parse it and reports a network failure.
        input.setText(StorageUtil.getString(activity, StorageUtil.KEY_HOST_URL));
        new AlertDialog.Builder(activity).setTitle("服务器地址").setView(input)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StorageUtil.setString(activity, StorageUtil.KEY_HOST_URL, input.getText().toString().trim());
                    }
                }).show();
    }

    private static void send(BaseActivity activity, String path, Map<String, String> params, String[] filePaths, final OkHttpApiCallback callback) {
        String host = StorageUtil.getString(activity, StorageUtil.KEY_HOST_URL);
        HttpUrl url = host == null ? null : HttpUrl.parse(host + path);
        if (url == null) {
            deliver(callback, new OkHttpApiResponse("0", "-1", "网络连接失败"));
            return;
        }
        String token = StorageUtil.getToken(activity);
        // The LinkedHashMap keeps the caller's key order with token last, e.g. "size=20&token=tk".
        // Copying into a new map leaves the caller's map unchanged.
        Map<String, String> fields = new LinkedHashMap<>();
        if (params != null) fields.putAll(params);
        // The stored token replaces any "token" the caller passed. When no token is stored, the
        // next line removes that entry altogether.
        fields.put("token", token);
        // Removing through the values view deletes every entry whose value is null, so no null
        // value reaches the form or multipart builders.
        fields.values().removeAll(Collections.singleton(null));
        RequestBody body;
        if (filePaths == null) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : fields.entrySet()) form.add(e.getKey(), e.getValue());
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : fields.entrySet()) multipart.addFormDataPart(e.getKey(), e.getValue());
            // Each file becomes its own part under the shared name "file", with the file's own
            // name as the filename and octet-stream as the type.
            for (String filePath : filePaths) {
                File file = new File(filePath);
                multipart.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
            }
            body = multipart.build();
        }
        Request.Builder request = new Request.Builder().url(url).post(body);
        // The header is added only when a token exists, because Request.Builder.header does not
        // accept a null value.
        if (token != null) request.header("token", token);
        CLIENT.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Transport errors such as a refused connection or a timeout get errorCode "-1",
                // the same result as a host that can't be parsed.
                deliver(callback, new OkHttpApiResponse("0", "-1", "网络连接失败"));
            }

            @Override
            public void onResponse(Call call, Response response) {
                OkHttpApiResponse result = null;
                try {
                    // The HTTP status code is not checked; any body that parses as the envelope is
                    // delivered. If reading or parsing throws, result stays null.
                    result = GsonUtils.fromJson(response.body().string(), TypeToken.get(OkHttpApiResponse.class));
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Closing in finally releases the connection whether or not parsing succeeded.
                    response.close();
                }
                // Code "-2" marks an answer that arrived but couldn't be read, as distinct from
                // "-1".
                deliver(callback, result != null ? result : new OkHttpApiResponse("0", "-2", "数据解析失败"));
            }
        });
    }

    private static void deliver(final OkHttpApiCallback callback, final OkHttpApiResponse response) {
        // A null callback is allowed; the request still runs for its effect on the server, as a
        // logout with no callback relies on.
        if (callback == null) return;
        // OkHttp calls back on its own threads, so posting to the main looper lets callers update
        // views.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.call(response);
            }
        });
    }
}
