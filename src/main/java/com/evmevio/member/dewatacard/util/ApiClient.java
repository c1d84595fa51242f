/*
 * Wraps OkHttp for the app's JSON API. request makes a blocking call, mapping requestType 1 to 5
 * onto GET, POST, PUT, DELETE and PATCH, and returns an ApiResult holding the status code and body
 * text. requestAsync runs the same call on AsyncTask's thread pool, optionally behind a spinner.
 * It then hands the result to the stored callback and shows an error dialog when the body's
 * "status" is "error". ApiResult reads top-level fields through getJsonString, and showErrorDialog
 * turns a result's "errorcode" or "errormsg" into a dialog. downloadFile separately saves a
 * response into the product image folder and keeps it only if its MD5 matches.
 */
package com.evmevio.member.dewatacard.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.evmevio.member.dewatacard.R;
import com.evmevio.member.dewatacard.base.BaseActivity;

import java.io.File;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.Okio;

import org.json.JSONObject;

public class ApiClient {

    /**
     * Used by RequestTask to build the progress dialog and the error dialog.
     */
    private Context         context;
    /**
     * Starts as a no-op listener; requestAsync overwrites it and RequestTask reads it only when
     * its task finishes, so a second requestAsync before the first completes sends both results to
     * the newer callback.
     */
    private ResultCallback  callback;

    public ApiClient(Context context) {
        this.context  = context;
        this.callback = new ResultCallback() {
            @Override
            public void onResult(ApiClient.ApiResult result) {
                // Do Nothing
            }
        };
    }

    /**
     * Blocks on the HTTP call, so it cannot run on the main thread. Returns true only when the
     * server answers 200, the file is written under the product image folder and its MD5 equals
     * checksum; any exception is printed and yields false.
     */
    public static boolean downloadFile(int requestType, String url, JSONObject postData, String filename, String checksum) {
        try {
            OkHttpClient client = new OkHttpClient();
            Request.Builder builder = new Request.Builder().url(url);

            // requestType uses the same codes as request; any other value leaves the builder at
            // OkHttp's default GET.
            if (requestType == 1) {
                builder = builder.get();
            }
            else if (requestType == 2) {
                builder = builder.post(
                    RequestBody.create(MediaTypes.jsonType, postData.toString())
                );
            }
            else if (requestType == 3) {
                builder = builder.put(
                    RequestBody.create(MediaTypes.jsonType, postData.toString())
                );
            }
            else if (requestType == 4) {
                builder = builder.delete();
            }
            else if (requestType == 5) {
                builder = builder.patch(
                    RequestBody.create(MediaTypes.jsonType, postData.toString())
                );
            }

            Response response = client.newCall(builder.build()).execute();

            // Non-200 answers are rejected before anything touches disk, and the body is closed to
            // release the connection.
            if (response.code() != 200) {
                response.body().close();
                return false;
            }

            File dir = new File("/data/data/com.evmevio.member.dewatacard/.asuransi/produk_img");
            File file = new File(dir, filename);
            // Canonical paths resolve "..", so a filename like "../x" lands outside dir and is
            // refused; appending the separator also stops a sibling folder whose name merely
            // starts with "produk_img" from passing the prefix test.
            if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                response.body().close();
                return false;
            }
            // Okio.sink truncates an existing file of the same name; the finally closes the sink
            // before the body so buffered bytes are written even when the copy fails.
            BufferedSink sink = Okio.buffer(Okio.sink(file));
            try {
                sink.writeAll(response.body().source());
            } finally {
                sink.close();
                response.body().close();
            }

            // A mismatched or empty checksum deletes the downloaded file so no unverified image is
            // left in the folder.
            if (FileHashUtil.isChecksumValid(checksum, file)) {
                return true;
            }
            else {
                file.delete();
                return false;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Returns the top-level value for key as a string; a missing key, text that is not a JSON
     * object, or an empty body all give "", which callers compare against instead of null.
     */
    public static String getJsonString(String json, String key) {
        try {
            JSONObject jo = new JSONObject(json);
            if (jo.has(key)) {
                return jo.getString(key);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Picks the dialog text in two stages: a non-empty "errorcode" maps to one of six string
     * resources, with unrecognised codes falling back to error_unknown; otherwise the server's own
     * "errormsg" is shown, or error_unknown when that is empty too. Every branch finishes atv on
     * OK when it is not null.
     */
    public static void showErrorDialog(Context context, ApiClient.ApiResult result, final BaseActivity atv) {
        String errorcode = result.getField("errorcode");

        if (!errorcode.equalsIgnoreCase("")) {
            int errorMsgId = -1;
            DialogInterface.OnClickListener errorHandler = null;

            if (errorcode.equalsIgnoreCase("wrong_location")) {
                errorMsgId = R.string.errorcode_wrong_location;
                errorHandler = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dlg, int i) {
                        if (atv != null) {
                            atv.finish();
                        }
                    }
                };
            }
            else if (errorcode.equalsIgnoreCase("invalid_product")) {
                errorMsgId = R.string.errorcode_invalid_product;
                errorHandler = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dlg, int i) {
                        if (atv != null) {
                            atv.finish();
                        }
                    }
                };
            }
            else if (errorcode.equalsIgnoreCase("wrong_code")) {
                errorMsgId = R.string.errorcode_wrong_code;
                errorHandler = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dlg, int i) {
                        if (atv != null) {
                            atv.finish();
                        }
                    }
                };
            }
            else if (errorcode.equalsIgnoreCase("forbidden")) {
                errorMsgId = R.string.errorcode_forbidden;
                errorHandler = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dlg, int i) {
                        if (atv != null) {
                            atv.finish();
                        }
                    }
                };
            }
            else if (errorcode.equalsIgnoreCase("notfound")) {
                errorMsgId = R.string.errorcode_notfound;
                errorHandler = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dlg, int i) {
                        if (atv != null) {
                            atv.finish();
                        }
                    }
                };
            }
            else if (errorcode.equalsIgnoreCase("unknown")) {
                errorMsgId = R.string.errorcode_unknown;
                errorHandler = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dlg, int i) {
                        if (atv != null) {
                            atv.finish();
                        }
                    }
                };
            }

            // errorMsgId stays -1 only when errorcode matched none of the six known codes.
            if (errorMsgId != -1) {
                Dialogs.showError(context, errorMsgId, errorHandler);
            }
            else {
                Dialogs.showError(context, R.string.error_unknown, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dlg, int i) {
                        if (atv != null) {
                            atv.finish();
                        }
                    }
                });
            }
        }
        else {
            String errormsg = result.getField("errormsg");
            if (errormsg.equalsIgnoreCase("")) {
                errormsg = context.getString(R.string.error_unknown);
            }

            // Dialogs.showError renders this server-supplied text as HTML.
            Dialogs.showError(context, errormsg, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dlg, int i) {
                    if (atv != null) {
                        atv.finish();
                    }
                }
            });
        }
    }

    /**
     * Blocking; the empty JSONObject keeps the body builders working when postData is null. An
     * exception before a response arrives leaves code 0 and body "", which lets callers tell a
     * failed call from an HTTP error.
     */
    public ApiResult request(int requestType, String url, JSONObject postData) {
        if (postData == null) {
            postData = new JSONObject();
        }

        ApiResult result = new ApiResult();
        try {
            OkHttpClient client = new OkHttpClient();
            Request.Builder builder = new Request.Builder().url(url);

            if (requestType == 1) {
                builder = builder.get();
            }
            else if (requestType == 2) {
                builder = builder.post(
                    RequestBody.create(MediaTypes.jsonType, postData.toString())
                );
            }
            else if (requestType == 3) {
                builder = builder.put(
                    RequestBody.create(MediaTypes.jsonType, postData.toString())
                );
            }
            else if (requestType == 4) {
                builder = builder.delete();
            }
            else if (requestType == 5) {
                builder = builder.patch(
                    RequestBody.create(MediaTypes.jsonType, postData.toString())
                );
            }

            Response response = client.newCall(builder.build()).execute();

            result.code = response.code();

            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                // string() reads the whole body into memory at once.
                result.body = responseBody.string();
                responseBody.close();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns at once and cb runs later on the main thread from onPostExecute;
     * THREAD_POOL_EXECUTOR lets several requests run in parallel instead of queueing on
     * AsyncTask's serial executor.
     */
    public void requestAsync(int requestType, String url, JSONObject postData, boolean silent, ResultCallback cb) {
        callback = cb;
        new ApiClient.RequestTask(requestType, url, postData, silent).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public interface ResultCallback {
        void onResult(ApiClient.ApiResult result);
    }

    /**
     * onPreExecute shows the spinner on the main thread, doInBackground calls request off it, and
     * onPostExecute dismisses the spinner and reports the result; as an inner class it shares the
     * outer context and callback.
     */
    private class RequestTask extends AsyncTask<Void, Void, ApiClient.ApiResult> {

        private int requestType;
        private String url;
        private JSONObject postData;
        private boolean silent;
        /**
         * Created only when silent is false; finishRequest tests silent first, so it never reaches
         * a dialog that was not made.
         */
        private ProgressDialog pDialog;

        public RequestTask(int requestType, String url, JSONObject postData, boolean silent) {
            this.requestType = requestType;
            this.url = url;
            this.postData = postData;
            this.silent = silent;
        }

        protected ApiClient.ApiResult runRequest(Void... params) {
            ApiClient.ApiResult result = new ApiClient.ApiResult();
            try {
                // request already catches its own exceptions; this guard keeps a blank ApiResult
                // as the fallback.
                result = request(requestType, url, postData);
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        protected void finishRequest(ApiClient.ApiResult result) {
            if (!silent && pDialog.isShowing()) {
                pDialog.dismiss();
            }

            // The callback runs before any error dialog and receives error results as well.
            callback.onResult(result);

            // An error status only produces a dialog for non-silent calls, and with a null
            // activity OK just closes it.
            if (result.getField("status").equalsIgnoreCase("error")) {
                if (!silent) {
                    showErrorDialog(context, result, null);
                }
            }
        }

        @Override
        protected ApiClient.ApiResult doInBackground(Void... params) {
            return runRequest(params);
        }

        @Override
        protected void onPostExecute(ApiClient.ApiResult result) {
            finishRequest(result);
        }

        @Override
        protected void onPreExecute() {
            if (!silent) {
                pDialog = new ProgressDialog(context, R.style.ProgressDialogTheme);
                pDialog.setMessage(context.getResources().getString(R.string.dialog_haraptunggu));
                // Not cancelable, so the user cannot dismiss the spinner while the request is
                // pending.
                pDialog.setCancelable(false);
                pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pDialog.show();
            }
        }
    }

    /**
     * Inner, non-static class, so instances are created through an ApiClient, as RequestTask and
     * request do.
     */
    public class ApiResult {
        public int    code;
        public String body;

        /**
         * Defaults match the failure case, so getField on an unfilled result returns "" rather
         * than failing.
         */
        public ApiResult() {
            code = 0;
            body = "";
        }

        public String getField(String key) {
            return getJsonString(body, key);
        }

        /**
         * True only when the body's top-level "status" equals "OK" ignoring case; the HTTP code is
         * not consulted.
         */
        public boolean isOk() {
            return (getJsonString(body, "status").equalsIgnoreCase("OK"));
        }
    }
}
