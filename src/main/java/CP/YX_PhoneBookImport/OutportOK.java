/*
 * Shows the outportok layout and finishes itself when button_back is tapped. That returns the user
 * to the activity below it, if one is still open.
 */
package CP.YX_PhoneBookImport;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class OutportOK extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.outportok);

		Button button_back = (Button) findViewById(R.id.button_back);
		button_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OutportOK.this.finish();
			}
		});

	}

}
