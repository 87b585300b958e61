/* Stand-in for the phone's contacts provider (ContactsContract.AUTHORITY), a system app that
 * android-all lacks: keeps the raw contacts and data rows inserted in memory, and answers a query
 * with the phone rows, each with the display name of its raw contact's structured-name row. */
package phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import java.util.ArrayList;
import java.util.List;

public class ContactsProviderStub extends ContentProvider {

	private final List<ContentValues> data = new ArrayList<ContentValues>();
	private long rawContacts = 0;

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (uri.equals(RawContacts.CONTENT_URI)) {
			return ContentUris.withAppendedId(uri, ++rawContacts);
		}
		data.add(new ContentValues(values));
		return ContentUris.withAppendedId(uri, data.size());
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Selection, its arguments and sort order are ignored here, unlike the real contacts
		// provider, which filters and sorts rows by them.
		MatrixCursor cursor = new MatrixCursor(projection);
		for (ContentValues phone : data) {
			if (!Phone.CONTENT_ITEM_TYPE.equals(phone.getAsString(Data.MIMETYPE))) {
				continue;
			}
			Object[] row = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				row[i] = projection[i].equals(Phone.DISPLAY_NAME) ? name(phone.getAsLong(Data.RAW_CONTACT_ID))
						: phone.get(projection[i]);
			}
			cursor.addRow(row);
		}
		return cursor;
	}

	private String name(long rawContactId) {
		for (ContentValues row : data) {
			if (StructuredName.CONTENT_ITEM_TYPE.equals(row.getAsString(Data.MIMETYPE))
					&& row.getAsLong(Data.RAW_CONTACT_ID) == rawContactId) {
				return row.getAsString(StructuredName.DISPLAY_NAME);
			}
		}
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/**
	 * Nothing is deleted and 0 is returned, whereas the real provider removes the matching rows.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
