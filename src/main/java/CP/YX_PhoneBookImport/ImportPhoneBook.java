/*
 * Reads the contacts file from the SD card, parses it into ContactItem objects and lists them with
 * tickable rows. The import button copies the ticked items into a new list, remembers their names,
 * and hands the list to ImportDialog. ImportDialog later calls TransferToOkPage, which passes
 * those names on to ImportOK. The select-all box sets every item's flag and also ticks the visible
 * rows through the checkbox each row leaves on its item.
 */
package CP.YX_PhoneBookImport;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImportPhoneBook extends Activity {

	List<ContactItem> list = null;
	CheckBox checkBox_All = null;
	Button button_im = null;
	/**
	 * Holds the names from the last import click until TransferToOkPage sends them on.
	 */
	String addPersons = "";
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.importphonebook);
		init();
		button_im = (Button) findViewById(R.id.button_im);
		button_im.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				List<ContactItem> imlist=new ArrayList<ContactItem>();
				// Names are joined with commas and no leading separator; for example, ticked A and
				// B give "A,B".
				String AddPersons="";
				for (ContactItem item : list) {
					if(item.check)
					{
						imlist.add(item);
						if(AddPersons.length()>0)
						{
							AddPersons+=","+item.Name;
						}else
						{
							AddPersons+=item.Name;
						}
					}
				}
				addPersons=AddPersons;
				// The dialog receives a new list, so items ticked after this click are not
				// imported.
				ImportDialog dialog = new ImportDialog(ImportPhoneBook.this,imlist);
				dialog.show();
			}
		});
	}

	public void TransferToOkPage() {
		Intent intent = new Intent();
		intent.setClass(ImportPhoneBook.this, ImportOK.class);
		intent.putExtra("AddPersons",  addPersons);
		startActivity(intent);
		ImportPhoneBook.this.finish();
	}

	private void init() 
	{
		FileInputStream in;
		String Contacts="";
		try {
			in = new FileInputStream("/sdcard/TXImport/tongxunlu.txt");
			int length = in.available();    
		    byte [] buffer = new byte[length];    
		    in.read(buffer);
		    in.close();
		    Contacts= EncodingUtils.getString(buffer, "UTF-8");
		} catch (IOException e) {
			// On a read failure only the trace is printed; parsing still runs on whatever Contacts
			// holds.
			e.printStackTrace();
		}
		

		
		list = ParseList(Contacts);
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
				// Relabels the box to offer the opposite action, then applies the new state to
				// every item.
				if (isChecked) {
					buttonView.setText("全部取消");
					selectAllCheck(true);
				} else {
					buttonView.setText("全部选中");
					selectAllCheck(false);
				}
			}
		});
		
		

	}
	
	/**
	 * Updates the model flag first so rows drawn later show the state, then ticks any row checkbox
	 * already bound. That tick re-enters the adapter's listener, which sets the same flag again.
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
	
	/**
	 * 解析json中的联系人列表
	 * 
	 * @param Contacts
	 * @return
	 */
	private List<ContactItem> ParseList(String Contacts) {
		List<ContactItem> list = new ArrayList<ContactItem>();
		try {

			// Expects an object whose Contact array holds objects with Name and Phonenumber
			// strings.
			JSONObject obj = new JSONObject(Contacts);

			JSONArray jlist = obj.getJSONArray("Contact");

			for (int i = 0; i < jlist.length(); i++) {
				JSONObject jmodel = (JSONObject) jlist.opt(i);

				ContactItem model = new ContactItem();
				model.Name = jmodel.getString("Name");
				model.Phonenumber = jmodel.getString("Phonenumber");

				list.add(model);
			}
		} catch (JSONException e) {
			// Items parsed before the failing entry stay in the list, so the alert warns that it
			// may be incomplete rather than empty.
			e.printStackTrace();
			AlertDialog.Builder ad = new AlertDialog.Builder(this);
			ad.setTitle("提示");
			ad.setMessage("导入文件tongxunlu.txt读取失败或格式有误，联系人列表可能不完整");
			ad.setPositiveButton("确定", null);
			ad.show();
		}
		return list;
	}
}
