/*
 * Binds each ContactItem to a freshly inflated contactitem row that shows its name, its number and
 * a checkbox. The checkbox state lives in the item's check flag, so rows rebuilt on scroll show
 * the right tick. The item also keeps a reference to its latest checkbox, so the activities'
 * select-all code can tick visible rows directly.
 */
package CP.YX_PhoneBookImport;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.List;

public class ContactItemAdapter extends ArrayAdapter<ContactItem> {
	private LayoutInflater mInflater;

	public ContactItemAdapter(Context context, int textViewResourceId,
			List<ContactItem> objects) {
		super(context, textViewResourceId, objects);

		this.mInflater = LayoutInflater.from(context);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		final ContactItem model = getItem(position);
		if (null == view) {
			view = mInflater.inflate(R.layout.contactitem, parent, false);
		}
		TextView textView_name = (TextView) view
				.findViewById(R.id.textView_name);
		TextView textView_phonenum = (TextView) view
				.findViewById(R.id.textView_phonenum);
		CheckBox checkBox_select = (CheckBox) view
				.findViewById(R.id.checkBox_select);
		// Overwritten on every bind, so it always points at the most recently drawn row for this
		// item.
		model.checkbox=checkBox_select;

		textView_name.setText(model.Name);
		textView_phonenum.setText(model.Phonenumber);
		checkBox_select.setTag(position);//这个position代表行号，我们传入之后在点击事件中可以通过buttonView.getTag()获取到
		// Set before the listener is attached, so restoring the saved state does not fire
		// onCheckedChanged.
		checkBox_select.setChecked(model.check);
		checkBox_select
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						String tag = buttonView.getTag().toString();

						// Reads the row back from the tag rather than capturing position, then
						// updates that item's flag.
						int row = Integer.parseInt(tag);
						ContactItem m = getItem(row);
						if (isChecked) {
							m.check=true;
						} else {
							m.check=false;
						}
						
					}
				});

		return view;
	}

	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = mInflater.inflate(R.layout.contactitem, parent, false);

		return view;
	}

}
