/*
 * One contact's name, number, selection flag and the row checkbox last bound to it.
 */
package CP.YX_PhoneBookImport;

import android.widget.CheckBox;

public class ContactItem {

	public String Name;
	
	
	public String Phonenumber;

	public CheckBox checkbox=null;
	public boolean check = false;

	public ContactItem() {
	}
}
