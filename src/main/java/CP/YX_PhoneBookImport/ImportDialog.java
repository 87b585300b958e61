/*
 * Shows a titleless progress dialog and, from its constructor, runs an AsyncTask that passes each
 * selected ContactItem to ContactManager.AddContact on a background thread. Each finished item
 * publishes its 1-based index, which the UI thread shows as "done/total" text and as a percentage
 * on the bar. When all are done, the dialog dismisses itself and calls TransferToOkPage on the
 * owning activity, so the activity passed in must be an ImportPhoneBook.
 */
package CP.YX_PhoneBookImport;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

public class ImportDialog extends Dialog {

	private Activity activity;

	private List<ContactItem> imlist;

	/**
	 * 无标题的dialog
	 * 
	 * @param context
	 */
	public ImportDialog(Activity context, List<ContactItem> list) {
		super(context);
		this.activity = context;
		this.imlist = list;
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.importdialog);
		TextView importdialog_title = (TextView) this
				.findViewById(R.id.importdialog_title);
		ProgressBar importdialog_pro = (ProgressBar) this
				.findViewById(R.id.importdialog_pro);
		ProgressBarAsyncTask task = new ProgressBarAsyncTask(
				importdialog_title, importdialog_pro);
		// Starts during construction, so the import is already under way when the caller shows the
		// dialog.
		task.execute(0);
	}

	public class ProgressBarAsyncTask extends AsyncTask<Integer, Integer, String> {
		private TextView textView;// 更新TextView
		private ProgressBar progressBar;
		int count = 0;

		/**
		 * 初始化
		 */
		public ProgressBarAsyncTask(TextView textView, ProgressBar progressBar) {
			this.textView = textView;
			this.progressBar = progressBar;
			count = imlist.size();
		}

		protected void onPreExecute() {
			textView.setText("已完成" + "  0/" + count);
			progressBar.setProgress(0);
		}

		// 执行后台耗时操作
		@Override
		protected String doInBackground(Integer... arg0) {
			int index = 1;
			for (ContactItem item : imlist) {
				ContactManager.AddContact(activity, item);

				// 通知进度更新
				publishProgress(index);
				index++;
			}
			// 后台任务返回字符信息
			return "true";
		}

		// 处理更新进程
		@Override
		protected void onProgressUpdate(Integer... progresses) {
			int c = progresses[0];
			// 更新进度
			textView.setText("已完成" + "  " + c + "/" + count);
			// 更新进度条
			progressBar.setProgress(c * 100 / count);
		}

		protected void onPostExecute(String result) {
			// 导入完成，关闭窗口并跳转到结果页

			ImportDialog.this.dismiss();
			((ImportPhoneBook) activity).TransferToOkPage();

		}
	}
}
