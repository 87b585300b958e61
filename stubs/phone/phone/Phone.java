/* Stand-in for the phone: runs the app on Robolectric as a phone does. The SD card is mounted (the
 * code's fixed path /sdcard is made on this machine) unless the first word is --no-sdcard, the
 * contacts provider stand-in is registered, and Main is started as the launcher starts it. Each word
 * after that is a tap on a view, named by its id (name:i for the i-th where a list repeats the id) or
 * by its text (a dialog's button). Activities that the app starts are opened, those that finish are
 * closed, and after each step the screen is printed. */
package phone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Phone {

	public static void main(String[] args) {
		System.setProperty("phone.taps", String.join(" ", args));
		Result result = new JUnitCore().run(Phone.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

	@Test
	public void run() throws Exception {
		List<String> taps = new ArrayList<>(List.of(System.getProperty("phone.taps", "").trim().split("\\s+")));
		taps.remove("");
		boolean sdcard = !taps.remove("--no-sdcard");
		ShadowEnvironment.setExternalStorageState(sdcard ? Environment.MEDIA_MOUNTED : Environment.MEDIA_REMOVED);
		new File("/sdcard").mkdirs();
		Robolectric.setupContentProvider(ContactsProviderStub.class, ContactsContract.AUTHORITY);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("CP.YX_PhoneBookImport", "CP.YX_PhoneBookImport.Main");
		open(launch);
		settle();
		print("启动");
		// Only taps are simulated, with no back key, typing or scrolling. A page can be left only
		// through its own controls.
		for (String tap : taps) {
			View view = find(tap);
			if (view == null) {
				System.out.println("屏幕上没有 " + tap);
				return;
			}
			touch(view);
			settle();
			if (stack.isEmpty()) {
				System.out.println("== 应用已关闭 ==");
				return;
			}
			print(tap);
		}
	}

	@SuppressWarnings("unchecked")
	private void open(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		stack.push(Robolectric.buildActivity(type, intent).setup());
	}

	/** Runs what the tap set off, then opens each activity started and closes each finished. */
	private void settle() throws ClassNotFoundException {
		// Each step advances the fake clock by only one second, so work posted with a longer delay
		// waits for later steps. On a phone, time passes on its own.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ActivityController<? extends Activity> top = stack.peek();
		boolean opened = false;
		Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			stack.peek().pause().stop();
			open(next);
			opened = true;
		}
		for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
			if (controller.get().isFinishing()) {
				if (controller == stack.peek()) {
					controller.pause().stop();
				}
				stack.remove(controller.destroy());
			}
		}
		if (!opened && !stack.isEmpty() && stack.peek() != top) {
			stack.peek().restart().resume();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private View root() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			return dialog.getWindow().getDecorView();
		}
		return stack.peek().get().getWindow().getDecorView();
	}

	private View find(String tap) {
		String[] parts = tap.split(":");
		int index = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
		for (View view : views(root(), new ArrayList<View>())) {
			boolean byText = view instanceof TextView && tap.equals(((TextView) view).getText().toString());
			if ((parts[0].equals(idName(view)) || byText) && index-- == 0) {
				return view;
			}
		}
		return null;
	}

	private static void touch(View view) {
		long time = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		// The tap is sent straight to the view, with ACTION_DOWN and ACTION_UP 50 ms apart at its
		// center. Unlike a real screen, a view drawn over it cannot intercept the tap.
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	private void print(String step) {
		View root = root();
		boolean inDialog = root != stack.peek().get().getWindow().getDecorView();
		System.out.println("== " + step + " → " + stack.peek().get().getClass().getSimpleName() + (inDialog ? "（对话框）" : "") + " ==");
		List<String> seen = new ArrayList<>();
		for (View view : views(root, new ArrayList<View>())) {
			String id = idName(view);
			int repeat = (int) seen.stream().filter(id::equals).count();
			seen.add(id);
			String label = repeat > 0 && view.getId() != View.NO_ID ? id + ":" + repeat : id;
			if (view instanceof CompoundButton) {
				System.out.println(label + " [" + (((CompoundButton) view).isChecked() ? "x" : " ") + "] " + ((TextView) view).getText());
			} else if (view instanceof TextView) {
				System.out.println(label + " " + ((TextView) view).getText());
			} else if (view instanceof ProgressBar) {
				System.out.println(label + " " + ((ProgressBar) view).getProgress() + "%");
			} else if (view instanceof ImageView && view.getId() != View.NO_ID) {
				System.out.println(label + " (图片)");
			}
		}
	}

	private static List<View> views(View view, List<View> list) {
		if (view.getVisibility() != View.VISIBLE) {
			return list;
		}
		list.add(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				views(((ViewGroup) view).getChildAt(i), list);
			}
		}
		return list;
	}

	private static String idName(View view) {
		return view.getId() == View.NO_ID ? "-" : view.getResources().getResourceEntryName(view.getId());
	}
}
