/*
 * Start screen: after starting the statistics client, it checks that external storage is mounted.
 * If not, an alert offers only a button that finishes the activity and exits the process.
 * Otherwise it makes sure /sdcard/TXImport exists and wires two panels: export opens
 * OutportPhoneBook and import opens ImportInit. Each panel also has a touch listener that swaps
 * its icon and text colours while pressed.
 */
package CP.YX_PhoneBookImport;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tbstudio.appcenter.statsystem.StatClient;

import java.io.File;

public class Main extends Activity {
	LinearLayout linearLayout_import;
	
	LinearLayout linearLayout_outport;
	

	/**
	 * True only when the storage state equals MEDIA_MOUNTED; any exception is printed and treated
	 * as unavailable.
	 */
	public boolean IsCanUseSdCard() {
		try {
			return Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	TextView txtView_moreApp;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		StatClient.StartClient(this);
		StatClient.onCreate(this);

		// Without storage the panels get no listeners, so the alert is the only way forward.
		if (!IsCanUseSdCard()) {
			AlertDialog.Builder ad = new AlertDialog.Builder(Main.this);
			ad.setTitle("提示");
			ad.setMessage("当前手机没有sd卡权限，请拔出手机和电脑的数据线，并重新打开应用！");
			ad.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Main.this.finish();
					// Finishing alone would leave the process alive; exit ends it outright.
					System.exit(0);
				}
			});
			ad.show();
		} else {
			File destDir = new File("/sdcard/TXImport");
			// mkdir creates only this last level and its result is ignored; the import and export
			// screens read and write their file in this folder.
			if (!destDir.exists()) {
				destDir.mkdir();
			}

			/* 取得相关资源 */
			linearLayout_outport = (LinearLayout) findViewById(R.id.linearLayout_outport);

			linearLayout_outport.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(Main.this, OutportPhoneBook.class);
					startActivity(intent);
				}
			});
			
			linearLayout_outport.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Pressed look: highlighted icon and white labels on ACTION_DOWN, restored on
					// ACTION_UP; other actions leave the look unchanged.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						((ImageView) v.findViewById(R.id.imageView_out))
								.setImageResource(R.drawable.sync_backup);
						((TextView) v.findViewById(R.id.textView_out))
								.setTextColor(Color.WHITE);
						((TextView) v.findViewById(R.id.textView_out1))
								.setTextColor(Color.WHITE);
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						((ImageView) v.findViewById(R.id.imageView_out))
								.setImageResource(R.drawable.sync_backup_normal);
						((TextView) v.findViewById(R.id.textView_out))
								.setTextColor(Color.BLACK);
						((TextView) v.findViewById(R.id.textView_out1))
								.setTextColor(getResources().getColor(R.color.gray));

					}
					// Returning false leaves the event unconsumed, so the click listener still
					// receives it and opens the screen.
					return false;
				}
			});
			
			linearLayout_import = (LinearLayout) findViewById(R.id.linearLayout_import);

			linearLayout_import.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(Main.this, ImportInit.class);
					startActivity(intent);
				}
			});
			
			linearLayout_import.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Same press feedback as the export panel, applied to the import panel's own
					// icon and labels.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						((ImageView) v.findViewById(R.id.imageView_im))
								.setImageResource(R.drawable.sync_backup);
						((TextView) v.findViewById(R.id.textView_im))
								.setTextColor(Color.WHITE);
						((TextView) v.findViewById(R.id.textView_im1))
								.setTextColor(Color.WHITE);
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						((ImageView) v.findViewById(R.id.imageView_im))
								.setImageResource(R.drawable.sync_backup_normal);
						((TextView) v.findViewById(R.id.textView_im))
								.setTextColor(Color.BLACK);
						((TextView) v.findViewById(R.id.textView_im1))
								.setTextColor(getResources().getColor(R.color.gray));

					}
					// Also false, so the click still reaches the import panel's click listener.
					return false;
				}
			});

			
		}
	}
}
