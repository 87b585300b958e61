/*
 * Robolectric tests that run the app's activities against an in-memory contacts provider and the
 * export file under /sdcard/TXImport. Before each test, phone() leaves a mounted card, an existing
 * empty folder, no file and a fresh provider. Contacts go in through ContactManager.AddContact or
 * by writing the file directly. Results are checked on screen, in the file's exact bytes, through
 * GetContacts, and by the activity that is started next.
 */
package CP.YX_PhoneBookImport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import phone.ContactsProviderStub;

@RunWith(RobolectricTestRunner.class)
public class PhoneBookTest {

	/**
	 * This is the one file that export writes and import reads. The tests compare its contents
	 * byte for byte.
	 */
	private static final File FILE = new File("/sdcard/TXImport/tongxunlu.txt");
	/**
	 * Two contacts in the layout the export writes, including the trailing ';'. The import test
	 * expects 张三 first because import keeps this file order, unlike the export page, which sorts.
	 */
	private static final String TWO = "{Contact:[{ Name:\"张三\",Phonenumber:\"13800000001\"},{ Name:\"李四\",Phonenumber:\"13800000002\"}]};";

	/**
	 * Runs before every test, so a test that needs the file must write it itself and must set any
	 * other card state after this.
	 */
	@Before
	public void phone() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File("/sdcard/TXImport").mkdirs();
		FILE.delete();
		// A new provider instance is registered for each test, so the contact list always starts
		// empty.
		Robolectric.setupContentProvider(ContactsProviderStub.class, ContactsContract.AUTHORITY);
	}

	private static ContactItem contact(String name, String number) {
		ContactItem item = new ContactItem();
		item.Name = name;
		item.Phonenumber = number;
		return item;
	}

	/**
	 * Takes the next start request recorded by the application shadow and consumes it, or returns
	 * null when none is left. That is why assertNull proves that a click started nothing.
	 */
	private static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Idling the main looper first lets pending list updates lay out the rows. getChildAt counts
	 * only the child views that exist, so row i must have been laid out.
	 */
	private static CheckBox row(Activity activity, int i) {
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = activity.findViewById(R.id.listView_contacts);
		return list.getChildAt(i).findViewById(R.id.checkBox_select);
	}

	/**
	 * Unlike row, this helper does not idle the looper, so it relies on an earlier setup or row
	 * call to have laid out the list.
	 */
	private static String name(Activity activity, int i) {
		ListView list = activity.findViewById(R.id.listView_contacts);
		return ((TextView) list.getChildAt(i).findViewById(R.id.textView_name)).getText().toString();
	}

	@Test
	public void mainMakesTheFolderAndEachTileOpensItsPage() {
		// After setup the folder is empty, so delete succeeds. Its return after setupActivity
		// shows that Main creates the folder.
		new File("/sdcard/TXImport").delete();
		Main main = Robolectric.setupActivity(Main.class);
		assertTrue(new File("/sdcard/TXImport").isDirectory());

		// The two clicks are checked in order, because each nextStarted call consumes one start
		// request.
		main.findViewById(R.id.linearLayout_outport).performClick();
		assertEquals(OutportPhoneBook.class.getName(), nextStarted().getComponent().getClassName());
		main.findViewById(R.id.linearLayout_import).performClick();
		assertEquals(ImportInit.class.getName(), nextStarted().getComponent().getClassName());

		TextView title = main.findViewById(R.id.textView_im);
		TextView subtitle = main.findViewById(R.id.textView_im1);
		ImageView image = main.findViewById(R.id.imageView_im);
		long time = SystemClock.uptimeMillis();
		// An ACTION_DOWN alone gives the import tile its pressed look: white texts and the
		// sync_backup image. The matching ACTION_UP below restores black, the gray color and the
		// normal image.
		main.findViewById(R.id.linearLayout_import).dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(Color.WHITE, title.getCurrentTextColor());
		assertEquals(Color.WHITE, subtitle.getCurrentTextColor());
		assertEquals(R.drawable.sync_backup, shadowOf(image.getDrawable()).getCreatedFromResId());
		main.findViewById(R.id.linearLayout_import).dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 1, 1, 0));
		assertEquals(Color.BLACK, title.getCurrentTextColor());
		assertEquals(main.getResources().getColor(R.color.gray), subtitle.getCurrentTextColor());
		assertEquals(R.drawable.sync_backup_normal, shadowOf(image.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void mainWithoutSdCardShowsTheAlert() {
		// This overrides the mounted state set by phone(), and it must run before Main is created
		// so that Main sees a missing card.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Robolectric.setupActivity(Main.class);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertTrue(shadowOf(alert).getMessage().toString().startsWith("当前手机没有sd卡权限"));
	}

	@Test
	public void exportWritesTheTickedContactsInChineseOrder() throws Exception {
		// The contacts are added as 张三 and then 李四. The page shows them sorted, so 李四 is row 0,
		// and that is the only row ticked here.
		ContactManager.AddContact(RuntimeEnvironment.getApplication(), contact("张三", "13800000001"));
		ContactManager.AddContact(RuntimeEnvironment.getApplication(), contact("李四", "13800000002"));
		OutportPhoneBook page = Robolectric.setupActivity(OutportPhoneBook.class);
		row(page, 0).performClick();
		assertEquals(Arrays.asList("李四", "张三"), Arrays.asList(name(page, 0), name(page, 1)));

		// With the folder removed the write fails. The page must then stay open and start nothing,
		// and the tick on 李四 is kept for the second try below.
		new File("/sdcard/TXImport").delete();
		page.findViewById(R.id.button_out).performClick();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("导出失败"));
		assertNull(nextStarted());
		assertTrue(!page.isFinishing());

		new File("/sdcard/TXImport").mkdirs();
		page.findViewById(R.id.button_out).performClick();
		// Only the ticked 李四 is written, in the same layout as TWO. Then OutportOK is started and
		// the export page finishes.
		assertEquals("{Contact:[{ Name:\"李四\",Phonenumber:\"13800000002\"}]};",
				new String(Files.readAllBytes(FILE.toPath()), StandardCharsets.UTF_8));
		assertEquals(OutportOK.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(page.isFinishing());
	}

	@Test
	public void importCheckAlertsWithoutTheFileAndOpensTheImportWithIt() throws Exception {
		// There is no file yet, so the alert must name tongxunlu.txt and no page may open. Once
		// TWO is written, the same button opens ImportPhoneBook.
		ImportInit page = Robolectric.setupActivity(ImportInit.class);
		page.findViewById(R.id.button_goto).performClick();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("tongxunlu.txt"));
		assertNull(nextStarted());

		Files.write(FILE.toPath(), TWO.getBytes(StandardCharsets.UTF_8));
		page.findViewById(R.id.button_goto).performClick();
		assertEquals(ImportPhoneBook.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void importAddsTheTickedContactsToThePhone() throws Exception {
		Files.write(FILE.toPath(), TWO.getBytes(StandardCharsets.UTF_8));
		// AsyncTask background work runs inline on the calling thread, so the import's work
		// happens during the button click. Callbacks posted to the main looper still wait for the
		// idle call below.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ImportPhoneBook page = Robolectric.setupActivity(ImportPhoneBook.class);
		assertEquals(Arrays.asList("张三", "李四"), Arrays.asList(name(page, 0), name(page, 1)));
		((CheckBox) page.findViewById(R.id.checkBox_All)).performClick();
		// Ticking checkBox_All must tick every row of the list.
		assertTrue(row(page, 0).isChecked() && row(page, 1).isChecked());

		page.findViewById(R.id.button_im).performClick();
		// Posted progress and completion work only runs when the main looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
		TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.importdialog_title);
		// Both ticked contacts were added, so the dialog reads 2 of 2.
		assertEquals("已完成  2/2", title.getText().toString());
		List<String> names = new ArrayList<String>();
		for (ContactItem item : ContactManager.GetContacts(page)) {
			names.add(item.Name + " " + item.Phonenumber);
		}
		// The names come back through the sorted GetContacts, so 李四 is first. Each name is paired
		// with its own number, which shows that the name row and the phone row share a raw contact
		// id.
		assertEquals(Arrays.asList("李四 13800000002", "张三 13800000001"), names);

		Intent ok = nextStarted();
		assertEquals(ImportOK.class.getName(), ok.getComponent().getClassName());
		// ImportOK is built from the intent that was actually started, so it sees whatever that
		// intent carries. It lists the added names in import order, separated by commas.
		ImportOK okPage = Robolectric.buildActivity(ImportOK.class, ok).setup().get();
		assertEquals("导入成功的人员名单：张三,李四", ((TextView) okPage.findViewById(R.id.textView_adds)).getText().toString());
	}

	@Test
	public void untickingAllUnticksEveryRowAndAFileThatDoesNotParseListsNothing() throws Exception {
		Files.write(FILE.toPath(), TWO.getBytes(StandardCharsets.UTF_8));
		ImportPhoneBook page = Robolectric.setupActivity(ImportPhoneBook.class);
		CheckBox all = page.findViewById(R.id.checkBox_All);
		// Row 1 is ticked by hand, then All is turned on and off again. Turning All off must
		// untick every row, on screen and in page.list's check flags, and reset the label to 全部选中.
		row(page, 1).performClick();
		all.performClick();
		all.performClick();
		assertEquals("全部选中", all.getText().toString());
		assertTrue(!row(page, 0).isChecked() && !row(page, 1).isChecked() && !page.list.get(1).check);

		// This text has no contact-list shape, so a freshly opened page must show an empty list.
		Files.write(FILE.toPath(), "Contact: 张三".getBytes(StandardCharsets.UTF_8));
		page = Robolectric.setupActivity(ImportPhoneBook.class);
		assertEquals(0, page.list.size());
	}

	@Test
	public void chineseNamesSortByPinyinAndLatinNamesComeFirst() {
		// Latin names sort before Chinese ones, and the Chinese names follow pinyin order: li,
		// wang, zhang.
		List<ContactItem> items = new ArrayList<ContactItem>(Arrays.asList(contact("张三", ""), contact("Zoe", ""),
				contact("王五", ""), contact("Adam", ""), contact("李四", "")));
		items.sort(new ChinsesCharComp());
		List<String> names = new ArrayList<String>();
		for (ContactItem item : items) {
			names.add(item.Name);
		}
		assertEquals(Arrays.asList("Adam", "Zoe", "李四", "王五", "张三"), names);
	}
}
