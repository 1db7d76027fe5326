/*
 * AsyncTask base class. A subclass supplies runRequest, which runs on the background thread, and
 * onResult, which runs on the main thread. The progress dialog is created lazily on the first
 * publishProgress and dismissed just before onResult.
 */
package app.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

/**
 * 商城网络任务的基类: runRequest 在后台执行, publishProgress 的文字显示在不可取消的进度框里,
 * 结果回到主线程交给 onResult
 */
public abstract class NetTask extends AsyncTask<String, String, String> {

    private final Context context;
    private ProgressDialog dialog;

    public NetTask(Context context) {
        this.context = context;
    }

    /**
     * params are the strings passed to execute.
     */
    protected abstract String runRequest(String[] params);

    protected abstract void onResult(String data);

    @Override
    protected final String doInBackground(String... params) {
        return runRequest(params);
    }

    @Override
    protected final void onProgressUpdate(String... msg) {
        // Created only when progress is first published, so a task that never publishes shows no
        // dialog.
        if (dialog == null) {
            dialog = new ProgressDialog(context);
            dialog.setCancelable(false);
            dialog.show();
        }
        dialog.setMessage(msg[0]);
    }

    @Override
    protected final void onPostExecute(String result) {
        if (dialog != null) {
            dialog.dismiss();
        }
        onResult(result);
    }
}
