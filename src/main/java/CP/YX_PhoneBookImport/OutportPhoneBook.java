/*
 * Lists the phone's contacts from ContactManager.GetContacts with tickable rows and a select-all
 * box. The export button writes the ticked contacts as text in the same Contact/Name/Phonenumber
 * shape that ImportPhoneBook parses, overwriting /sdcard/TXImport/tongxunlu.txt. On success it
 * opens OutportOK and finishes; on any write failure it shows an alert and stays.
 */
package CP.YX_PhoneBookImport;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

public class OutportPhoneBook extends Activity {

	List<ContactItem> list = null;
	CheckBox checkBox_All = null;
	Button button_out = null;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.outportphonebook);

		list = ContactManager.GetContacts(this);
		

		ListView listview = (ListView) findViewById(R.id.listView_contacts);
		listview.setAdapter(new ContactItemAdapter(this,R.layout.contactitem ,list));
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

			}
		});

		checkBox_All = (CheckBox) findViewById(R.id.checkBox_All);
		checkBox_All.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
		{

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					buttonView.setText("全部取消");
					selectAllCheck(true);
				} else {
					buttonView.setText("全部选中");
					selectAllCheck(false);
				}
			}
		});
		
		button_out = (Button) findViewById(R.id.button_out);
		button_out.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Built by hand with unquoted keys, while JSONObject.quote wraps and escapes each
				// value. For example, one ticked item A with number 1 gives {Contact:[{
				// Name:"A",Phonenumber:"1"}]};
				String str="{Contact:[";
				// Marks the first ticked item so a comma goes only between entries.
				boolean first=true;
				for (ContactItem item : list) {
					if(item.check)
					{
						if(first)
						{
							str+="{ Name:"+JSONObject.quote(item.Name)+",Phonenumber:"+JSONObject.quote(item.Phonenumber)+"}";
							first=false;
						}else
						{
							str+=",{ Name:"+JSONObject.quote(item.Name)+",Phonenumber:"+JSONObject.quote(item.Phonenumber)+"}";
						}
					}
				}
				str+="]};";
				
				FileOutputStream outStream;
				boolean written = false;
				try {
					// false means overwrite, replacing any earlier export or import file.
					outStream = new FileOutputStream("/sdcard/TXImport/tongxunlu.txt", false);
					byte[] bd = str.getBytes("UTF-8");
					outStream.write(bd);
					outStream.close();
					// Set only after close succeeds, so either catch path leaves it false and
					// triggers the alert below.
					written = true;
				} catch (FileNotFoundException e) {
					Log.d("OutportPhoneBook", "row");
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (!written) {
					AlertDialog.Builder ad = new AlertDialog.Builder(OutportPhoneBook.this);
					ad.setTitle("提示");
					ad.setMessage("导出失败：无法写入SD卡根目录/TXImport/tongxunlu.txt");
					ad.setPositiveButton("确定", null);
					ad.show();
					return;
				}
				Intent intent = new Intent();
				intent.setClass(OutportPhoneBook.this, OutportOK.class);
				startActivity(intent);
				OutportPhoneBook.this.finish();
			}
		});
		
	}

	/**
	 * Sets every item's flag, then ticks any row checkbox already bound to it, whose adapter
	 * listener sets the same flag.
	 */
	private void selectAllCheck(boolean check) {

		if(check)
		{
			for (ContactItem item : list) {
				item.check = true;
				if(item.checkbox!=null)
				{
					item.checkbox.setChecked(true);
				}
			}	
		}else
		{
			for (ContactItem item : list) {
				item.check = false;
				if(item.checkbox!=null)
				{
					item.checkbox.setChecked(false);
				}
			}
		}
	}

}
