/*
 * Entry screen for import. Its button checks that /sdcard/TXImport/tongxunlu.txt exists and shows
 * an alert if not; otherwise it opens ImportPhoneBook and finishes itself, so going back skips
 * this screen.
 */
package CP.YX_PhoneBookImport;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import java.io.File;

public class ImportInit extends Activity {
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.importinit);
		
		Button button_goto = (Button) findViewById(R.id.button_goto);
		button_goto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 判断sd卡目录是否有文件
				File inputfile = new File("/sdcard/TXImport/tongxunlu.txt");
				// Only existence is checked here; reading and parsing the contents happens in
				// ImportPhoneBook.
				if (!inputfile.exists()) {
					AlertDialog.Builder ad = new AlertDialog.Builder(
							ImportInit.this);
					ad.setTitle("提示");
					ad.setMessage("【SD卡根目录/TXImport】下没有导入文件tongxunlu.txt，请重新设置导入文件");
					ad.setPositiveButton("确定", null);
					ad.show();
				} else {
					Intent intent = new Intent();
					intent.setClass(ImportInit.this, ImportPhoneBook.class);
					startActivity(intent);
					ImportInit.this.finish();
				}

			}
		});
	}
}
