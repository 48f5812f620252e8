/*
 * Downloads a file by URL into the public Downloads folder while a horizontal progress dialog
 * shows the percentage. doInBackground runs the Retrofit call synchronously and streams the body
 * to disk in saveFile, which publishes byte counts that onProgressUpdate turns into percent. The
 * string result is either OK or an error text, and onPostExecute shows a toast with the saved path
 * or an error dialog.
 */
package dev.ttx.async;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Pair;

import dev.ttx.R;
import dev.ttx.api.ApiRequester;
import dev.ttx.common.util.AppUtils;
import dev.ttx.common.util.DialogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * The params are unused, because the body comes from the call made in doInBackground. Each
 * progress pair holds bytes read and total size.
 */
public class DownloadFileAsyncTask extends AsyncTask<ResponseBody, Pair<Integer, Long>, String> {

    private Activity activity;
    private ProgressDialog mProgressDialog;

    private String fileURL;
    /**
     * Set by saveFile before writing starts; onPostExecute reads it for the toast.
     */
    private File destFile;

    public DownloadFileAsyncTask(Activity activity, String fileURL) {
        this.activity = activity;
        this.fileURL = fileURL;
    }

    @Override
    protected void onPreExecute() {
        mProgressDialog = new ProgressDialog(activity);
        mProgressDialog.setMessage(activity.getString(R.string.downloading));
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);

        // The dialog is built in every case but shown only when the app is visible.
        if (AppUtils.isAppVisible(activity)) mProgressDialog.show();

        super.onPreExecute();
    }

    @Override
    protected String doInBackground(ResponseBody... params) {
        try {
            // execute blocks, which is acceptable here because it runs on the background thread.
            Response<ResponseBody> response = ApiRequester.getService().downloadFileByUrl(fileURL).execute();
            if (response.isSuccessful()) {
                // The name is the text after the last slash, e.g. a/b/report.pdf gives report.pdf;
                // a URL with no slash is used whole.
                String fileName = fileURL.substring(fileURL.lastIndexOf("/") + 1);
                return saveFile(response.body(), fileName);
            } else {
                return response.errorBody() != null ? response.errorBody().toString()
                        : activity.getString(R.string.error_cannot_download_file_please_try_again);
            }
        } catch (Exception t) {
            t.printStackTrace();
            // The exception message becomes the result; a null message leads onPostExecute to
            // ignore it.
            return t.getMessage();
        }
    }

    @Override
    protected void onProgressUpdate(Pair<Integer, Long>... progresses) {
        // A negative total means the size is unknown or the save failed, so the bar is left as it
        // is.
        if (progresses[0].second >= 0) {
            // Percent of bytes read, e.g. 2048 of 8192 gives 25.
            int progress = (int) ((double) progresses[0].first / progresses[0].second * 100);
            mProgressDialog.setProgress(progress);
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // Empty or null results are ignored. Any text other than OK is shown as an error.
        if (!TextUtils.isEmpty(result)) {
            // The dialog is dismissed only if the result is not empty, and only while the app is
            // visible.
            if (AppUtils.isAppVisible(activity)) mProgressDialog.dismiss();

            // OK is the only success marker that saveFile returns.
            if ("OK".equals(result)) {
                if (destFile != null) {
                    AppUtils.showToast(activity,
                            activity.getString(R.string.alert_file_save_to_location, destFile.getAbsolutePath()));
                }
            } else {
                DialogUtils.showAlertDialog(activity, activity.getString(R.string.title_error), result);
            }

            super.onPostExecute(result);
        }
    }

    private String saveFile(ResponseBody body, String fileName) {
        try {
            File saveDir;
            saveDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            destFile = new File(saveDir, fileName);

            InputStream is = null;
            OutputStream os = null;

            try {
                is = body.byteStream();
                os = new FileOutputStream(destFile);

                // Copies in 4096-byte chunks, reporting progress after each one.
                byte data[] = new byte[4096];
                int count;
                int progress = 0;

                // contentLength is -1 when the server sends no length; onProgressUpdate then skips
                // the update.
                long fileSize = body.contentLength();
                AppUtils.logI("File=" + fileName + " | Size=" + fileSize);

                while ((count = is.read(data)) != -1) {
                    os.write(data, 0, count);
                    progress += count;
                    publishProgress(new Pair<>(progress, fileSize));
                }

                os.flush();
                // Forces the bar to 100 at the end, even when the size was unknown.
                publishProgress(new Pair<>(100, 100L));
                return "OK";
            } catch (Exception e) {
                e.printStackTrace();
                // The -1 pair is ignored by onProgressUpdate, so the bar keeps its last value.
                publishProgress(new Pair<>(-1, -1L));

                AppUtils.logI("Failed to save the file!");
                return e.getMessage();

            } finally {
                // An exception from close reaches the outer catch, whose message is the result.
                if (is != null)
                    is.close();
                if (os != null)
                    os.close();
            }
        } catch (Exception e) {
            e.printStackTrace();

            AppUtils.logI("Failed to save the file!");
            return e.getMessage();
        }
    }

}
