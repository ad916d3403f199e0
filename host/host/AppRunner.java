/*
 * The start command's host: runs the app under Robolectric the way Android starts it (the
 * Application and the launcher activity named in the manifest, on a phone-sized screen), and stands
 * in for the device's screen and touch. It reads one command a line from standard input:
 *   tap <view id name or visible text> | type <view id name> <text> | back | wait <seconds> |
 *   shot <file.png> | screen | launch (the launcher icon: starts the app again in the same process) |
 *   select <spinner id name> <item text> | enter (the keyboard's action key) |
 *   network off | network on (the device's connection)
 * and after each prints the current activity and its visible views. It ends at the end of input.
 * It starts the local server of stubs/server and writes its address into the app's own BaseUrl
 * setting, unless the system property app.baseUrl names another server. With the system property
 * app.device the device's storage lasts from one run to the next (DeviceStorage).
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import br.com.bradafen.model.prefs.AppPrefsCripto;

import devicekeystore.AndroidKeyStoreProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-hdpi", shadows = {ShadowFirebaseInstanceId.class, DeviceStorage.class},
		instrumentedPackages = "com.google.firebase.iid")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppRunner {

	private BufferedReader input;
	private PrintStream out;

	private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
	/** Who started an activity for a result, and with what intent. */
	private record ResultRequest(Activity caller, Intent intent) {
	}

	private final java.util.Map<ActivityController<? extends Activity>, ResultRequest> callers = new java.util.HashMap<>();
	private CharSequence lastToast;
	private NetworkInfo network;
	private View lastTyped;

	public static void main(String[] args) {
		// the test runs in Robolectric's class loader, which gets its own copy of this class: the
		// property is what tells it that main() drives it
		System.setProperty("app.runner", "true");
		PrintStream out = System.out;
		Result result = new JUnitCore().run(AppRunner.class);
		result.getFailures().forEach(f -> {
			out.println("FAILED: " + f.getMessage());
			f.getException().printStackTrace(out);
		});
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@BeforeClass
	public static void installDeviceKeystore() {
		AndroidKeyStoreProvider.install();
	}

	@Test
	public void run() throws Exception {
		if (!Boolean.getBoolean("app.runner")) {
			return; // only main() drives it
		}
		input = new BufferedReader(new InputStreamReader(System.in));
		out = System.out;
		String baseUrl = System.getProperty("app.baseUrl");
		LocalServer server = null;
		if (baseUrl == null || baseUrl.isEmpty()) {
			server = LocalServer.start(0, Paths.get("stubs/server/seed.json"));
			baseUrl = server.baseUrl();
		}
		out.println("server: " + baseUrl);
		new AppPrefsCripto(RuntimeEnvironment.getApplication()).setBaseUrl(baseUrl);
		start(launchIntent());
		String line;
		while ((line = input.readLine()) != null) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			out.println("> " + line);
			try {
				command(line);
			} catch (Exception e) {
				out.println("error: " + e);
				e.printStackTrace();
			}
			follow();
			print();
		}
		while (!stack.isEmpty()) {
			stack.pop().pause().stop().destroy();
		}
		DeviceStorage.save(RuntimeEnvironment.getApplication());
		if (server != null) {
			server.stop();
		}
	}

	private void command(String line) throws Exception {
		String[] parts = line.split("\\s+", 3);
		switch (parts[0]) {
			case "tap": {
				View view = find(line.substring(4).trim());
				// not laid out yet: a user scrolls the lists on screen down to it
				for (int i = 0; view == null && i < 10 && scrollLists(); i++) {
					view = find(line.substring(4).trim());
				}
				if (view == null) {
					out.println("no such view: " + line.substring(4).trim());
				} else if (!touch(view)) {
					out.println("(not clickable)");
				}
				idle();
				break;
			}
			case "type": {
				View view = find(parts[1]);
				if (!(view instanceof EditText)) {
					out.println("no such field: " + parts[1]);
				} else {
					view.requestFocus();
					((EditText) view).setText(parts.length > 2 ? parts[2] : "");
					lastTyped = view;
				}
				idle();
				break;
			}
			case "select": {
				View view = find(parts[1]);
				if (!(view instanceof AdapterView) || parts.length < 3) {
					out.println("no such list: " + parts[1]);
					break;
				}
				AdapterView<?> list = (AdapterView<?>) view;
				int position = -1;
				for (int i = 0; i < list.getCount() && position < 0; i++) {
					if (parts[2].equalsIgnoreCase(String.valueOf(list.getItemAtPosition(i)).trim())) {
						position = i;
					}
				}
				if (position < 0) {
					out.println("no such item: " + parts[2]);
				} else {
					list.setSelection(position);
				}
				idle();
				break;
			}
			case "enter": {
				// the keyboard's action key on the field that has the focus (search, next, done)
				View focused = stack.isEmpty() ? null : stack.peek().get().getCurrentFocus();
				if (!(focused instanceof TextView)) {
					focused = lastTyped; // the field typed into last
				}
				if (focused instanceof TextView) {
					TextView field = (TextView) focused;
					field.onEditorAction(field.getImeOptions() & android.view.inputmethod.EditorInfo.IME_MASK_ACTION);
				} else {
					out.println("no field has the focus");
				}
				idle();
				break;
			}
			case "back":
				if (dialog() != null) {
					dialog().dismiss();
				} else if (!stack.isEmpty()) {
					stack.peek().get().onBackPressed();
				}
				idle();
				break;
			case "wait":
				waitFor(Double.parseDouble(parts[1]));
				break;
			case "shot":
				shot(new File(parts[1]));
				break;
			case "screen":
				break;
			case "launch":
				start(launchIntent());
				break;
			case "network": {
				ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
				if (network == null) {
					network = manager.getActiveNetworkInfo();
				}
				shadowOf(manager).setActiveNetworkInfo("off".equals(parts[1]) ? null : network);
				break;
			}
			case "govbr":
				govbr(parts[1]);
				break;
			default:
				out.println("unknown command: " + parts[0]);
		}
	}

	/**
	 * The user signs in on the gov.br page shown in the web view (a page that can't be loaded here):
	 * the sign-in service then sends the web view to the redirect_uri the page was opened with, with
	 * the authorization code, as a browser following that redirect.
	 */
	private void govbr(String code) {
		List<View> views = new ArrayList<>();
		collect(stack.peek().get().getWindow().getDecorView(), views);
		for (View v : views) {
			if (v instanceof android.webkit.WebView) {
				android.webkit.WebView web = (android.webkit.WebView) v;
				String redirect = android.net.Uri.parse(shadowOf(web).getLastLoadedUrl()).getQueryParameter("redirect_uri");
				android.net.Uri target = android.net.Uri.parse(redirect).buildUpon().appendQueryParameter("code", code).build();
				android.webkit.WebResourceRequest request = new android.webkit.WebResourceRequest() {
					public android.net.Uri getUrl() { return target; }
					public boolean isForMainFrame() { return true; }
					public boolean isRedirect() { return true; }
					public boolean hasGesture() { return false; }
					public String getMethod() { return "GET"; }
					public java.util.Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
				};
				if (!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request)) {
					web.loadUrl(target.toString());
				}
				idle();
				return;
			}
		}
		out.println("no web view on screen");
	}

	/**
	 * A finger's tap in the middle of the view (down, then up), given to its window as the screen
	 * delivers it, so the views above it route it (a list picks its row); off the screen even after
	 * scrolling to it, straight to the view. What takes no touch is clicked (or the nearest
	 * clickable around it).
	 */
	private boolean touch(View view) {
		// as a user scrolls to it first
		view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
		idle();
		if (view.getWidth() == 0 || view.getHeight() == 0) {
			return clickableAncestor(view).performClick();
		}
		boolean onScreen = view.getGlobalVisibleRect(new Rect());
		int[] at = new int[2];
		if (onScreen) {
			view.getLocationInWindow(at);
		}
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		View window = onScreen ? view.getRootView() : view;
		long now = android.os.SystemClock.uptimeMillis();
		android.view.MotionEvent down = android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0);
		android.view.MotionEvent up = android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0);
		// a window that does not take the touch down gets no more of the gesture: then it is clicked
		boolean handled = window.dispatchTouchEvent(down) && window.dispatchTouchEvent(up);
		down.recycle();
		up.recycle();
		return handled || clickableAncestor(view).performClick();
	}

	/** Runs the main looper for that long, letting background work (server calls) finish meanwhile. */
	private void waitFor(double seconds) throws InterruptedException {
		long steps = Math.max(1, Math.round(seconds * 10));
		for (long i = 0; i < steps; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			follow();
		}
	}

	private static Intent launchIntent() {
		return RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void start(Intent intent) throws ClassNotFoundException {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
		if (!stack.isEmpty()) {
			stack.peek().pause();
			if (noHistory(stack.peek().get())) {
				stack.pop().stop().destroy();
			}
		}
		stack.push(controller);
		controller.setup();
		idle();
	}

	/** An activity the manifest marks noHistory leaves the stack once it starts another. */
	private static boolean noHistory(Activity activity) {
		try {
			return (activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).flags
					& android.content.pm.ActivityInfo.FLAG_NO_HISTORY) != 0;
		} catch (Exception e) {
			return false;
		}
	}

	/** Starts what the current activity asked for and drops what finished, as the system would. */
	private void follow() {
		for (int guard = 0; guard < 20 && !stack.isEmpty(); guard++) {
			Activity current = stack.peek().get();
			// Robolectric keeps each start in two lists: with and without its request code
			Intent next = shadowOf(current).getNextStartedActivity();
			ShadowActivity.IntentForResult forResult = shadowOf(current).getNextStartedActivityForResult();
			if (next == null) {
				next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			}
			if (next != null && next.getComponent() == null) {
				// another app's screen (dialer, e-mail, browser, maps, share): this device
				// has none: the app goes to the background and the user comes straight back
				out.println("opens another app: " + next.getAction() + (next.getData() != null ? " " + next.getData() : "")
						+ (next.getExtras() != null ? " " + new java.util.TreeSet<>(next.getExtras().keySet()) : "") + " (and back)");
				stack.peek().pause().stop();
				stack.peek().restart().resume();
				if (forResult != null && forResult.intent.filterEquals(next) && forResult.requestCode >= 0) {
					// asked for a result: the other app closed without one, as Android reports it
					shadowOf(current).receiveResult(next, Activity.RESULT_CANCELED, null);
				}
				idle();
				continue;
			}
			if (next != null && next.getComponent() != null) {
				try {
					if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
						while (!stack.isEmpty()) {
							stack.pop().pause().stop().destroy();
						}
					}
					start(next);
					if (forResult != null && forResult.intent.filterEquals(next) && forResult.requestCode >= 0) {
						callers.put(stack.peek(), new ResultRequest(current, forResult.intent));
					}
				} catch (ClassNotFoundException e) {
					out.println("cannot start " + next.getComponent().getClassName());
				}
				continue;
			}
			List<ActivityController<? extends Activity>> finished = new ArrayList<>();
			for (ActivityController<? extends Activity> c : stack) {
				if (c.get().isFinishing()) {
					finished.add(c);
				}
			}
			if (finished.isEmpty()) {
				return;
			}
			boolean topFinished = finished.contains(stack.peek());
			for (ActivityController<? extends Activity> c : finished) {
				stack.remove(c);
				c.pause().stop().destroy();
				// its result goes back to the activity that started it for one, as Android does
				ResultRequest request = callers.remove(c);
				if (request != null && !request.caller().isFinishing()) {
					shadowOf(request.caller()).receiveResult(request.intent(), shadowOf(c.get()).getResultCode(),
							shadowOf(c.get()).getResultIntent());
				}
			}
			if (topFinished && !stack.isEmpty()) {
				stack.peek().restart().resume();
			}
			idle();
		}
	}

	private Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	private View root() {
		Dialog d = dialog();
		if (d != null) {
			return d.getWindow().getDecorView();
		}
		return stack.isEmpty() ? null : stack.peek().get().getWindow().getDecorView();
	}

	/** A view by id name, else by its visible text (dialog first, then the activity); "text #2" is the second. */
	private View find(String key) {
		int skip = 0;
		java.util.regex.Matcher nth = java.util.regex.Pattern.compile("(.*) #(\\d+)").matcher(key);
		if (nth.matches()) {
			key = nth.group(1).trim();
			skip = Integer.parseInt(nth.group(2)) - 1;
		}
		List<View> views = new ArrayList<>();
		collect(root(), views);
		if (dialog() != null && !stack.isEmpty()) {
			collect(stack.peek().get().getWindow().getDecorView(), views);
		}
		// what is on the screen first (a pager keeps its other pages laid out beside it)
		for (boolean onScreenOnly : new boolean[] {true, false}) {
			int seen = 0;
			for (View v : views) {
				if (key.equals(idName(v)) && (!onScreenOnly || v.getGlobalVisibleRect(new Rect()))) {
					return v;
				}
			}
			for (View v : views) {
				if (v instanceof TextView && key.equalsIgnoreCase(((TextView) v).getText().toString().trim())
						&& (!onScreenOnly || v.getGlobalVisibleRect(new Rect())) && seen++ == skip) {
					return v;
				}
			}
		}
		return null;
	}

	/** Scrolls each list on screen down by a screenful; false when none moved. */
	private boolean scrollLists() {
		List<View> views = new ArrayList<>();
		collect(root(), views);
		boolean moved = false;
		for (View v : views) {
			if (v instanceof androidx.recyclerview.widget.RecyclerView && v.getGlobalVisibleRect(new Rect()) && v.canScrollVertically(1)) {
				((androidx.recyclerview.widget.RecyclerView) v).scrollBy(0, v.getHeight());
				moved = true;
			}
		}
		idle();
		return moved;
	}

	/** The nearest clickable view around v (v itself when none is): what a touch on v clicks. */
	public static View clickableAncestor(View v) {
		for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
			if (p.isClickable()) {
				return p;
			}
		}
		return v;
	}

	private void collect(View v, List<View> into) {
		if (v == null || v.getVisibility() != View.VISIBLE) {
			return;
		}
		into.add(v);
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), into);
			}
		}
	}

	private static String idName(View v) {
		if (v.getId() == View.NO_ID) {
			return null;
		}
		try {
			return v.getResources().getResourceEntryName(v.getId());
		} catch (Exception e) {
			return null;
		}
	}

	private String lastClip;

	private void print() {
		if (stack.isEmpty()) {
			out.println("(no activity: the app has closed)");
			return;
		}
		out.println("activity: " + stack.peek().get().getClass().getName());
		CharSequence toast = ShadowToast.getTextOfLatestToast();
		if (toast != null && toast != lastToast) {
			out.println("toast: " + toast);
			lastToast = toast;
		}
		// what a paste would give: the clipboard's text, when it changes
		android.content.ClipboardManager clipboard = RuntimeEnvironment.getApplication().getSystemService(android.content.ClipboardManager.class);
		CharSequence clip = clipboard.hasPrimaryClip() ? clipboard.getPrimaryClip().getItemAt(0).getText() : null;
		if (clip != null && !clip.toString().equals(lastClip)) {
			out.println("clipboard: " + clip);
			lastClip = clip.toString();
		}
		if (dialog() != null) {
			out.println("dialog:");
			printTree(dialog().getWindow().getDecorView());
			out.println("under the dialog:");
		}
		printTree(stack.peek().get().getWindow().getDecorView());
	}

	private void printTree(View rootView) {
		List<View> views = new ArrayList<>();
		collect(rootView, views);
		for (View v : views) {
			String id = idName(v);
			String text = v instanceof TextView ? ((TextView) v).getText().toString() : null;
			if (v instanceof android.webkit.WebView) { // what the page shows: its HTML's text, or the address loaded
				org.robolectric.shadows.ShadowWebView web = shadowOf((android.webkit.WebView) v);
				text = web.getLastLoadData() != null ? android.text.Html.fromHtml(web.getLastLoadData().data, 0).toString().trim()
						: web.getLastLoadedUrl();
			}
			if (v instanceof EditText && text.isEmpty()) {
				CharSequence hint = ((EditText) v).getHint();
				// a field inside a TextInputLayout shows the layout's hint
				for (Object p = v.getParent(); hint == null && p != null; p = ((android.view.ViewParent) p).getParent()) {
					if (p instanceof com.google.android.material.textfield.TextInputLayout) {
						hint = ((com.google.android.material.textfield.TextInputLayout) p).getHint();
					}
				}
				if (hint != null) {
					text = "hint: " + hint;
				}
			}
			if (id == null && (text == null || text.isEmpty())) {
				continue;
			}
			StringBuilder b = new StringBuilder("  ");
			b.append(id != null ? id : "-").append(" ").append(v.getClass().getSimpleName());
			if (text != null && !text.isEmpty()) {
				b.append(" \"").append(text.replace('\n', ' ')).append('"');
			}
			if (!v.isEnabled()) {
				b.append(" [disabled]");
			}
			if (v instanceof Checkable) {
				b.append(((Checkable) v).isChecked() ? " [checked]" : " [unchecked]");
			}
			out.println(b);
		}
	}

	private void shot(File file) throws Exception {
		View decor = stack.peek().get().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		decor.draw(canvas);
		Dialog d = dialog();
		if (d != null) {
			View dv = d.getWindow().getDecorView();
			canvas.drawColor(0x66000000);
			canvas.save();
			canvas.translate((decor.getWidth() - dv.getWidth()) / 2f, (decor.getHeight() - dv.getHeight()) / 2f);
			dv.draw(canvas);
			canvas.restore();
		}
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try (FileOutputStream os = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		out.println("saved " + file.getPath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
	}
}
