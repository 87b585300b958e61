/*
 * Orders ContactItem objects by Name using a Chinese-locale Collator fetched on each call,
 * collapsing its result to exactly -1, 0 or 1.
 */
package CP.YX_PhoneBookImport;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class ChinsesCharComp implements Comparator<ContactItem> {

	@Override
	public int compare(ContactItem c1, ContactItem c2) {
		int ret = 0;
		Comparator<Object> cmp = Collator.getInstance(Locale.CHINA);
		if (cmp.compare(c1.Name, c2.Name) < 0)
			ret = -1;
		else if (cmp.compare(c1.Name, c2.Name) > 0)
			ret = 1;
		return ret;
	}
}
