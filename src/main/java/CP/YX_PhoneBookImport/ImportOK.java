/*
 * Result screen after an import: shows the imported names passed in the AddPersons extra and
 * closes on the back button.
 */
package CP.YX_PhoneBookImport;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ImportOK extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.importok);

		// Comma-joined names built by ImportPhoneBook before the import; empty when nothing was
		// ticked.
		String AddPersons = getIntent().getStringExtra("AddPersons");

		TextView textView_adds = (TextView) findViewById(R.id.textView_adds);
		textView_adds.setText("导入成功的人员名单：" + AddPersons);

		Button button_back = (Button) findViewById(R.id.button_back);
		button_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ImportOK.this.finish();
			}
		});

	}

}
