/*
 * Reads every phone-number row from the contacts provider into ContactItem objects and sorts them
 * with ChinsesCharComp. It can also write one contact back as a new raw contact that carries a
 * name row and a mobile-number row. Both methods work only through the context's ContentResolver
 * and keep no state between calls.
 */
package CP.YX_PhoneBookImport;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactManager {

	/**
	 * 读取手机联系人（姓名、电话），按中文排序
	 */
	public static List<ContactItem> GetContacts(Context context) {
		List<ContactItem> list = new ArrayList<ContactItem>();
		// The query gives one item per phone row, not per person, so a contact with two numbers
		// yields two items with the same name. The projection order fixes the columns that are
		// read below: 0 is the name and 1 is the number.
		Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.DISPLAY_NAME, Phone.NUMBER }, null, null, null);
		// A null cursor skips the loop, and the method then returns an empty list.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ContactItem item = new ContactItem();
				item.Name = cursor.getString(0);
				item.Phonenumber = cursor.getString(1);
				list.add(item);
			}
			cursor.close();
		}
		// The list is sorted in place after it is filled, so callers always get it in
		// ChinsesCharComp order.
		Collections.sort(list, new ChinsesCharComp());
		return list;
	}

	/**
	 * 添加一个联系人（姓名、电话）到手机
	 */
	public static void AddContact(Context context, ContactItem item) {
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		// An empty ContentValues creates a bare raw contact. The id parsed from the returned URI
		// links both data rows below to it.
		Uri rawContactUri = resolver.insert(RawContacts.CONTENT_URI, values);
		long rawContactId = ContentUris.parseId(rawContactUri);

		values.put(Data.RAW_CONTACT_ID, rawContactId);
		values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		values.put(StructuredName.DISPLAY_NAME, item.Name);
		resolver.insert(Data.CONTENT_URI, values);

		// The same ContentValues object is reused, so it must be cleared here. Otherwise the name
		// row's StructuredName.DISPLAY_NAME key would also go into the phone row.
		values.clear();
		values.put(Data.RAW_CONTACT_ID, rawContactId);
		values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
		values.put(Phone.NUMBER, item.Phonenumber);
		// Every number is stored with the mobile type, whatever the number is.
		values.put(Phone.TYPE, Phone.TYPE_MOBILE);
		resolver.insert(Data.CONTENT_URI, values);
	}
}
