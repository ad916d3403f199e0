package br.com.bradafen.framework.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;
import androidx.print.PrintHelper;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.FrameworkApp_;
import br.com.bradafen.framework.model.GenericItem;
import br.com.bradafen.framework.model.GenericResponseDTO;
import br.com.bradafen.framework.model.GrupoDTO;
import br.com.bradafen.gui.AppConfig;
import br.com.bradafen.gui.LocaisLoginActivity_;
import br.com.bradafen.gui.MensagemActivity_;
import br.com.bradafen.gui.PrintDialogActivity;
import br.com.bradafen.gui.TermoDeUsoActivity_;
import br.com.bradafen.gui.views.LoaderView;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.AppInfoDTO;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.model.prefs.AppPrefsCripto;
import br.com.bradafen.model.prefs.EndPointPrefsCripto;
import br.com.bradafen.model.realmobjects.AppInfoRealm;
import br.com.bradafen.model.ws.ListagemResponseGenericDTO;
import br.com.bradafen.model.ws.PageResultDTO;
import br.com.bradafen.model.ws.RegistrarLoginLocalResponseDTO;
import br.com.bradafen.model.ws.contents.ActionDTO;

import com.bumptech.glide.Glide;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Helpers shared by the screens: colours and drawables, the message screen (MensagemActivity_),
 * the progress dialog, connectivity, permissions, files and images, and the company credential
 * (HTTP 411) flow. Instances come from Utils_.getInstance_(context); the instance methods use that
 * context.
 */
@EBean
public class Utils {

	private static final String TAG = "Utils";

	/** Request code used by checkPermissions when the caller gives none. */
	public static final int REQUEST_PERMISSIONS = 64654;

	/** Base64 flag value (android.util.Base64.NO_WRAP) the callers pass as "2". */
	private static final int BASE64_NO_WRAP = android.util.Base64.NO_WRAP;

	/** Authority of the app's FileProvider, as the screens use it. */
	private static final String FILE_PROVIDER = "br.com.bradafen.medicos.provider";

	/** Colour used by the gradient backgrounds until FrameworkApp.pendingParams is set. */
	private static final String DEFAULT_COLOR = "#2494d8";

	/** Icons (font code points) shown on the message screen, per message type. */
	private static final String ICON_ERROR = "e954";
	private static final String ICON_SUCCESS = "e042";
	private static final String ICON_INFO = "e956";
	private static final String ICON_WARNING = "EA22";

	/**
	 * Button codes understood by MessageActivity's button listeners: 456 closes the message (and
	 * its task when it is the task's root), 321 closes it (and handles "cancelar"), 671 opens the
	 * app settings, 469 opens the downloads, 568 runs the confirmed action, 7832 and 9832 return
	 * RESULT_OK, 9282 logs out.
	 */
	private static final int BUTTON_CLOSE_TASK = 456;
	private static final int BUTTON_CLOSE = 321;
	private static final int BUTTON_SETTINGS = 671;
	private static final int BUTTON_DOWNLOADS = 469;
	private static final int BUTTON_CONFIRM_ACTION = 568;
	private static final int BUTTON_RESULT_OK = 7832;
	private static final int BUTTON_DELETE_ACCOUNT = 9832;
	private static final int BUTTON_LOGOUT = 9282;

	/** User name of the last login request; ApiService sets it and LoggingInterceptor reads it. */
	public static String usuario;

	/**
	 * True from the moment tratamento411 opens the company login until a request succeeds
	 * (checkFlagCredenciamentoRecente), so several 411 answers in a row open that screen once.
	 */
	private static boolean credenciamentoRecente;

	/** When credenciamentoRecente was set; after CREDENCIAMENTO_MS it no longer blocks. */
	private static long credenciamentoMillis;

	private static final long CREDENCIAMENTO_MS = 30000L;

	@RootContext
	protected Context context;

	/** The progress dialog opened by showDialog, until removeDialog. */
	private ProgressDialog progressDialog;

	public Utils() {
	}

	// ------------------------------------------------------------------------------------------
	// Colours and drawables
	// ------------------------------------------------------------------------------------------

	/**
	 * "#RRGGBB", "RRGGBB", "#AARRGGBB" and the short forms "#RGB"/"#ARGB" give the colour. Null,
	 * empty or unparsable text gives black instead of an exception.
	 */
	public static int parseColor(String color) {
		if (color == null) {
			return Color.BLACK;
		}
		String hex = color.trim().replace("#", "");
		if (hex.isEmpty()) {
			return Color.BLACK;
		}
		if (hex.length() == 3 || hex.length() == 4) {
			StringBuilder longHex = new StringBuilder();
			for (int i = 0; i < hex.length(); i++) {
				longHex.append(hex.charAt(i)).append(hex.charAt(i));
			}
			hex = longHex.toString();
		}
		try {
			return Color.parseColor("#" + hex);
		} catch (IllegalArgumentException e) {
			return Color.BLACK;
		}
	}

	/** True when the colour's perceived brightness (ITU-R BT.601 weights) is below one half. */
	public boolean isColorDark(int color) {
		double brightness = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
		return brightness < 0.5;
	}

	/** Text in the given colour ("003060" or "#003060"), for setText/append. */
	public CharSequence toColor(String color, String text) {
		SpannableString spannable = new SpannableString(text == null ? "" : text);
		spannable.setSpan(new ForegroundColorSpan(parseColor(color)), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}

	/** Rounded button background (corner radius 80 px) filled with the colour. */
	public static Drawable getBackgroundDrawable(String color) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(parseColor(color));
		drawable.setCornerRadius(80);
		return drawable;
	}

	/** Square background filled with the colour. */
	public static Drawable getBackgroundDrawableNoRadius(String color) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(parseColor(color));
		return drawable;
	}

	/** Rounds the drawable (radius 80 px) and gives it a 3 px outline in the colour. */
	public static void setButtonTheme(GradientDrawable drawable, String strokeColor) {
		if (drawable == null) {
			return;
		}
		drawable.setCornerRadius(80);
		drawable.setStroke(3, parseColor(strokeColor));
	}

	/** Paints the text in the current company's colour (AppConfig.current). */
	public static void setCompanyColor(TextView view) {
		if (view == null) {
			return;
		}
		CompanyInfo company = AppConfig.current;
		view.setTextColor(parseColor(company != null && company.getColor() != null ? company.getColor() : DEFAULT_COLOR));
	}

	/**
	 * Background from FrameworkApp.pendingParams {start colour, end colour, direction}: direction
	 * "top" runs top to bottom, "bottom" bottom to top, "left" left to right, "right" right to
	 * left. Without pendingParams the default blue is used. cornerRadius is in pixels.
	 */
	public void putGradientBackGround(View view, int cornerRadius) {
		if (view == null) {
			return;
		}
		String[] params = FrameworkApp.pendingParams;
		String start = params != null && params.length > 0 && params[0] != null ? params[0] : DEFAULT_COLOR;
		String end = params != null && params.length > 1 && params[1] != null ? params[1] : start;
		String direction = params != null && params.length > 2 && params[2] != null ? params[2] : "top";

		GradientDrawable.Orientation orientation;
		switch (direction.toLowerCase(Locale.ROOT)) {
			case "bottom":
				orientation = GradientDrawable.Orientation.BOTTOM_TOP;
				break;
			case "left":
				orientation = GradientDrawable.Orientation.LEFT_RIGHT;
				break;
			case "right":
				orientation = GradientDrawable.Orientation.RIGHT_LEFT;
				break;
			default:
				orientation = GradientDrawable.Orientation.TOP_BOTTOM;
				break;
		}
		GradientDrawable drawable = new GradientDrawable(orientation, new int[]{parseColor(start), parseColor(end)});
		drawable.setCornerRadius(cornerRadius);
		view.setBackground(drawable);
	}

	/**
	 * Tints the loading animation with the colour. An empty or null colour takes the current
	 * company's colour; without a company the animation keeps its own colours.
	 */
	public static void loadingBackgroundColor(Context context, LoaderView loaderView, String color) {
		if (loaderView == null) {
			return;
		}
		String tint = color;
		if (tint == null || tint.trim().isEmpty()) {
			CompanyInfo company = AppConfig.current;
			tint = company != null ? company.getColor() : null;
		}
		if (tint == null || tint.trim().isEmpty()) {
			return;
		}
		try {
			loaderView.setLottieFilterColor(tint);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows a logo: an http(s) address is loaded with Glide, anything else is taken as a Base64
	 * image (with or without a "data:image/...;base64," prefix). Null or empty clears the view.
	 */
	public static void carregarLogoApp(String logo, ImageView imageView) {
		if (imageView == null) {
			return;
		}
		if (logo == null || logo.trim().isEmpty()) {
			imageView.setImageDrawable(null);
			return;
		}
		String source = logo.trim();
		try {
			if (source.startsWith("http://") || source.startsWith("https://")) {
				Glide.with(imageView.getContext()).load(source).into(imageView);
			} else {
				int comma = source.indexOf("base64,");
				if (comma >= 0) {
					source = source.substring(comma + "base64,".length());
				}
				byte[] bytes = android.util.Base64.decode(source, android.util.Base64.DEFAULT);
				imageView.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ------------------------------------------------------------------------------------------
	// Message screen (MensagemActivity_)
	// ------------------------------------------------------------------------------------------

	/**
	 * Error message screen. tag names what the buttons do: "settings" makes the second button open
	 * the app settings, "cancelar", "download_folder", "del_account", "end__video_call" and
	 * "confirm_action" as in openMessage; any other tag is only passed along. rightButton is the
	 * main button, leftButton the second one (hidden when empty). dismissible is passed to the
	 * screen as "dismissible".
	 */
	public static void errorMessage(Context context, String tag, String title, String message,
			String rightButton, String leftButton, boolean dismissible) {
		errorMessage(context, tag, title, message, rightButton, leftButton, dismissible, null);
	}

	/** As above; a non-empty actions array replaces the two buttons with one row per action. */
	public static void errorMessage(Context context, String tag, String title, String message,
			String rightButton, String leftButton, boolean dismissible, ActionDTO[] actions) {
		openMessage(context, tag, "error", ICON_ERROR, title, message, rightButton, leftButton,
				dismissible, false, null, actions, -1);
	}

	/** Success message screen; the arguments are those of errorMessage. */
	public static void successMessage(Context context, String tag, String title, String message,
			String rightButton, String leftButton, boolean dismissible, ActionDTO[] actions) {
		successMessage(context, tag, title, message, rightButton, leftButton, dismissible, actions, null);
	}

	/** As above, with the header icon (a font code point such as "e042"); null uses the default. */
	public static void successMessage(Context context, String tag, String title, String message,
			String rightButton, String leftButton, boolean dismissible, ActionDTO[] actions, String icon) {
		openMessage(context, tag, "sucesso", icon != null && !icon.isEmpty() ? icon : ICON_SUCCESS, title, message,
				rightButton, leftButton, dismissible, false, null, actions, -1);
	}

	/**
	 * Information message screen. close is sent as the screen's "close" mode (1 when true): with
	 * tag "cancelar" the main button then also closes the registration screen.
	 */
	public static void infoMessage(Context context, String tag, String title, String message,
			String rightButton, String leftButton, boolean dismissible, boolean close) {
		infoMessage(context, tag, title, message, rightButton, leftButton, dismissible, close, null);
	}

	/** As above, with server actions in place of the buttons. */
	public static void infoMessage(Context context, String tag, String title, String message,
			String rightButton, String leftButton, boolean dismissible, boolean close, ActionDTO[] actions) {
		openMessage(context, tag, "informativa", ICON_INFO, title, message, rightButton, leftButton,
				dismissible, close, null, actions, -1);
	}

	/** Warning message screen; the arguments are those of errorMessage. */
	public static void warningMessage(Context context, String tag, String title, String message,
			String rightButton, String leftButton, boolean dismissible, ActionDTO[] actions) {
		openMessage(context, tag, "warning", ICON_WARNING, title, message, rightButton, leftButton,
				dismissible, false, null, actions, -1);
	}

	/**
	 * Confirmation screen: yesButton is the main button, noButton the second one. With tag
	 * "confirm_action" yes runs the pending action (ActionDTO's static activity* fields, and
	 * action is handed over as "mAction"); with "end__video_call" yes returns RESULT_OK to the
	 * calling activity (request code 7832). typeMessage and icon default to "informativa" and its
	 * icon. A non-null company becomes ActionDTO.activityCompanyInfo for the confirmed action.
	 */
	public static void confimationMessage(Context context, String tag, String title, String message,
			String yesButton, CompanyInfo company, String noButton, boolean dismissible, boolean close,
			ActionDTO action, String typeMessage, String icon) {
		if (company != null) {
			ActionDTO.activityCompanyInfo = company;
		}
		String type = typeMessage != null && !typeMessage.isEmpty() ? typeMessage : "informativa";
		String headerIcon = icon != null && !icon.isEmpty() ? icon : iconFor(type);
		openMessage(context, tag, type, headerIcon, title, message, yesButton, noButton, dismissible, close,
				action, null, "end__video_call".equals(tag) ? BUTTON_RESULT_OK : -1);
	}

	/**
	 * Asks whether to delete the account. The main button returns RESULT_OK for request code 9832
	 * to the calling activity, which then asks for the password; the second button closes.
	 */
	public static void apagarContaMessage(Context context, String title, String message,
			String deleteButton, String cancelButton, boolean dismissible, ActionDTO[] actions) {
		if (context == null) {
			return;
		}
		Intent intent = messageIntent(context, "del_account", "del_account", ICON_ERROR, title, message,
				deleteButton, cancelButton, BUTTON_DELETE_ACCOUNT, BUTTON_CLOSE, dismissible, false, null, actions);
		start(context, intent, BUTTON_DELETE_ACCOUNT);
	}

	/** Error message saying the terms of use could not be opened. */
	public static void showErrorTermosNotFound(Context context) {
		if (context == null) {
			return;
		}
		errorMessage(context, "", context.getString(R.string.msg_erro), context.getString(R.string.msg_no_connection_termos),
				context.getString(R.string.bt_ok), "", false);
	}

	private static String iconFor(String type) {
		if ("error".equals(type) || "del_account".equals(type)) {
			return ICON_ERROR;
		}
		if ("sucesso".equals(type) || "success".equals(type) || "sucesso_nova_senha".equals(type)) {
			return ICON_SUCCESS;
		}
		if ("warning".equals(type)) {
			return ICON_WARNING;
		}
		return ICON_INFO;
	}

	/**
	 * Opens MensagemActivity_. The button codes come from the tag: "settings" (second button opens
	 * the app settings), "cancelar" (main button cancels the registration), "download_folder"
	 * (main button opens the downloads), "del_account" (red screen; main button logs out),
	 * "end__video_call" (main button returns RESULT_OK), "confirm_action" (main button runs the
	 * pending action). A button labelled bt_permissoes always opens the app settings. Otherwise the
	 * main button and the second button just close the message.
	 */
	private static void openMessage(Context context, String tag, String type, String icon, String title,
			String message, String rightButton, String leftButton, boolean dismissible, boolean close,
			ActionDTO action, ActionDTO[] actions, int requestCode) {
		if (context == null) {
			return;
		}
		int rightCode = BUTTON_CLOSE_TASK;
		int leftCode = BUTTON_CLOSE;
		String screenType = type;
		if ("settings".equals(tag)) {
			leftCode = BUTTON_SETTINGS;
		} else if ("cancelar".equals(tag)) {
			rightCode = BUTTON_CLOSE;
		} else if ("download_folder".equals(tag)) {
			rightCode = BUTTON_DOWNLOADS;
		} else if ("del_account".equals(tag)) {
			screenType = "del_account";
			rightCode = BUTTON_LOGOUT;
		} else if ("end__video_call".equals(tag)) {
			rightCode = BUTTON_RESULT_OK;
		} else if ("confirm_action".equals(tag)) {
			rightCode = BUTTON_CONFIRM_ACTION;
			leftCode = BUTTON_CLOSE_TASK;
		}
		String permissions = null;
		try {
			permissions = context.getString(R.string.bt_permissoes);
		} catch (Exception e) {
			// without the label, only the "settings" tag opens the settings
		}
		if (permissions != null && permissions.equals(rightButton)) {
			rightCode = BUTTON_SETTINGS;
		}
		if (permissions != null && permissions.equals(leftButton)) {
			leftCode = BUTTON_SETTINGS;
		}
		Intent intent = messageIntent(context, tag, screenType, icon, title, message, rightButton, leftButton,
				rightCode, leftCode, dismissible, close, action, actions);
		start(context, intent, requestCode);
	}

	/** The extras MensagemActivity_ reads. */
	private static Intent messageIntent(Context context, String tag, String type, String icon, String title,
			String message, String rightButton, String leftButton, int rightCode, int leftCode,
			boolean dismissible, boolean close, ActionDTO action, ActionDTO[] actions) {
		Intent intent = new Intent(context, MensagemActivity_.class);
		intent.putExtra("titulo", title);
		intent.putExtra("mensagem", message);
		intent.putExtra("typeMessage", type);
		intent.putExtra("icon", icon);
		intent.putExtra("textoDireito", rightButton != null ? rightButton : "");
		intent.putExtra("textoEsquerdo", leftButton != null ? leftButton : "");
		intent.putExtra("action_direito", rightCode);
		intent.putExtra("action_esquerdo", leftCode);
		intent.putExtra("message_action", tag != null ? tag : "");
		intent.putExtra("close", close ? 1 : 0);
		intent.putExtra("dismissible", Boolean.valueOf(dismissible));
		if (action != null) {
			intent.putExtra("mAction", action);
		}
		if (actions != null) {
			intent.putExtra("actions", (Serializable) actions);
		}
		return intent;
	}

	/** Starts for a result when a request code is given and the context is an activity. */
	private static void start(Context context, Intent intent, int requestCode) {
		if (context instanceof Activity) {
			if (requestCode > 0) {
				((Activity) context).startActivityForResult(intent, requestCode);
			} else {
				context.startActivity(intent);
			}
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	// ------------------------------------------------------------------------------------------
	// Toast, progress dialog, keyboard, tutorial
	// ------------------------------------------------------------------------------------------

	/** Toast on this bean's context; longDuration picks LENGTH_LONG. Safe from any thread. */
	public void showToast(final String message, final boolean longDuration) {
		if (context == null || message == null) {
			return;
		}
		Runnable show = new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			show.run();
		} else {
			new Handler(Looper.getMainLooper()).post(show);
		}
	}

	/**
	 * Progress dialog with the message. When the user cancels it, the context is told if it is an
	 * OnDialogCanceledListener.
	 */
	public void showDialog(String message) {
		showDialog(message, context instanceof OnDialogCanceledListener ? (OnDialogCanceledListener) context : null);
	}

	/** Progress dialog with the message; cancelling it (back key) calls listener.onDialogCanceled(). */
	public void showDialog(String message, final OnDialogCanceledListener listener) {
		if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
			return;
		}
		removeDialog();
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(message);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (listener != null) {
					listener.onDialogCanceled();
				}
			}
		});
		progressDialog.show();
	}

	/** Dismisses the dialog opened by showDialog, if any. */
	public void removeDialog() {
		if (progressDialog != null) {
			try {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			progressDialog = null;
		}
	}

	/** Hides the soft keyboard of the activity's focused view (or of its window). */
	public static void hideKeyboard(Activity activity) {
		if (activity == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm == null) {
			return;
		}
		View view = activity.getCurrentFocus();
		if (view == null) {
			view = activity.getWindow().getDecorView();
		}
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * First-run hint under the given icon (the locations icon of the main menu). It closes on any
	 * touch and is recorded in the prefs (visualizouTutorial) so it is shown once.
	 */
	public void showTutorial(Context context, View anchor) {
		if (context == null || anchor == null || anchor.getWindowToken() == null) {
			return;
		}
		TextView text = new TextView(context);
		text.setText("Toque aqui para ver e adicionar os seus locais.");
		text.setTextColor(Color.WHITE);
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		text.setPadding(padding, padding, padding, padding);
		text.setBackground(getBackgroundDrawable(DEFAULT_COLOR));

		final PopupWindow popup = new PopupWindow(text, android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popup.setOutsideTouchable(true);
		text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});
		try {
			popup.showAsDropDown(anchor);
			AppPrefsCripto prefs = FrameworkApp_.getInstance().appPrefs;
			if (prefs != null) {
				prefs.setVisualizouTutorial(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ------------------------------------------------------------------------------------------
	// Connectivity, permissions, system screens
	// ------------------------------------------------------------------------------------------

	/** True when the device has a connected network. */
	public boolean hasInternetConnection() {
		if (context == null) {
			return false;
		}
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** True when every permission is granted; otherwise asks for the missing ones (code 64654). */
	public static boolean checkPermissions(Context context, String[] permissions) {
		return checkPermissions(context, permissions, REQUEST_PERMISSIONS);
	}

	/**
	 * True when every permission is granted. Otherwise, when context is an activity, the missing
	 * ones are requested with requestCode (the answer arrives in onRequestPermissionsResult) and
	 * false is returned.
	 */
	public static boolean checkPermissions(Context context, String[] permissions, int requestCode) {
		if (context == null || permissions == null) {
			return false;
		}
		java.util.List<String> missing = new java.util.ArrayList<String>();
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		if (missing.isEmpty()) {
			return true;
		}
		if (context instanceof Activity) {
			ActivityCompat.requestPermissions((Activity) context, missing.toArray(new String[0]), requestCode);
		}
		return false;
	}

	/** Opens this app's page in the system settings (to grant permissions). */
	public static void openSettings(Context context) {
		if (context == null) {
			return;
		}
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.fromParts("package", context.getPackageName(), null));
		startSafely(context, intent);
	}

	/** Opens the e-mail app's inbox; without an e-mail app a toast says so. */
	public static void abrirEmailInbox(Context context) {
		if (context == null) {
			return;
		}
		Intent intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_EMAIL);
		if (!startSafely(context, intent)) {
			Toast.makeText(context, "Nenhum aplicativo de e-mail encontrado.", Toast.LENGTH_SHORT).show();
		}
	}

	/** Opens this app in the Play Store app, or on the Play Store site when the app is missing. */
	public static void goToStore(Context context) {
		if (context == null) {
			return;
		}
		String packageName = context.getPackageName();
		if (!startSafely(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)))) {
			startSafely(context, new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
		}
	}

	/** Opens the dialer with the number filled in (the user places the call). */
	public static void makePhoneCall(Context context, String number) {
		if (context == null || number == null || number.trim().isEmpty()) {
			return;
		}
		startSafely(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(number.trim()))));
	}

	/** Opens a new e-mail to the address. */
	public static void sendEmail(Context context, String address) {
		if (context == null || address == null || address.trim().isEmpty()) {
			return;
		}
		startSafely(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address.trim())));
	}

	/** Starts the intent (as a new task from a non-activity context); false when nothing handles it. */
	private static boolean startSafely(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}

	/**
	 * Inserts an event in the calendar app with the data: the title is the first group's name (or
	 * its first value), the description lists every "name: value". False when there is nothing to
	 * export or no calendar app.
	 */
	public boolean exportarParaAgenda(Context context, GenericResponseDTO data) {
		if (context == null || data == null || data.Grupos == null) {
			return false;
		}
		String title = "";
		StringBuilder description = new StringBuilder();
		for (GrupoDTO group : data.Grupos) {
			if (group == null) {
				continue;
			}
			if (title.isEmpty() && group.NomeGrupo != null) {
				title = group.NomeGrupo;
			}
			if (group.Itens == null) {
				continue;
			}
			for (GenericItem item : group.Itens) {
				if (item == null || item.V == null || item.V.isEmpty()) {
					continue;
				}
				if (title.isEmpty()) {
					title = item.V;
				}
				if (description.length() > 0) {
					description.append('\n');
				}
				if (item.K != null && !item.K.isEmpty()) {
					description.append(item.K).append(": ");
				}
				description.append(item.V);
			}
		}
		if (title.isEmpty() && description.length() == 0) {
			return false;
		}
		Intent intent = new Intent(Intent.ACTION_INSERT)
				.setData(CalendarContract.Events.CONTENT_URI)
				.putExtra(CalendarContract.Events.TITLE, title)
				.putExtra(CalendarContract.Events.DESCRIPTION, description.toString());
		return startSafely(context, intent);
	}

	/** Deletes the app's data directory (files, databases, preferences, cache), except "lib". */
	public static void clearApplicationData(Context context) {
		if (context == null) {
			return;
		}
		String parent = context.getCacheDir().getParent();
		if (parent == null) {
			return;
		}
		File[] children = new File(parent).listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (!"lib".equals(child.getName())) {
				deleteRecursively(child);
			}
		}
	}

	private static boolean deleteRecursively(File file) {
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteRecursively(child);
				}
			}
		}
		return file.delete();
	}

	// ------------------------------------------------------------------------------------------
	// Validation, encoding, logging
	// ------------------------------------------------------------------------------------------

	public static boolean isLollipop() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	/** android.util.Log with the given priority (Log.INFO, Log.DEBUG, ...). */
	public static void log(int priority, String message) {
		Log.println(priority, TAG, message != null ? message : "null");
	}

	/** A well-formed e-mail address (surrounding spaces ignored). */
	public static boolean isValidEmail(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
	}

	/** Same check as isValidEmail. */
	public boolean isEmailValid(String email) {
		return isValidEmail(email);
	}

	/** CPF with 11 digits (punctuation ignored), not all equal, whose two check digits match. */
	public static boolean isValidCPF(String cpf) {
		if (cpf == null) {
			return false;
		}
		String digits = cpf.replaceAll("\\D", "");
		if (digits.length() != 11 || digits.matches("(\\d)\\1{10}")) {
			return false;
		}
		int[] d = new int[11];
		for (int i = 0; i < 11; i++) {
			d[i] = digits.charAt(i) - '0';
		}
		int sum = 0;
		for (int i = 0; i < 9; i++) {
			sum += d[i] * (10 - i);
		}
		int check1 = (sum * 10) % 11 % 10;
		sum = 0;
		for (int i = 0; i < 10; i++) {
			sum += d[i] * (11 - i);
		}
		int check2 = (sum * 10) % 11 % 10;
		return check1 == d[9] && check2 == d[10];
	}

	/** RNE: a letter, six digits and a check character (letter or digit); "-" and "." ignored. */
	public static boolean isValidRNE(String rne) {
		if (rne == null) {
			return false;
		}
		String value = rne.replace("-", "").replace(".", "").trim().toUpperCase(Locale.ROOT);
		return value.matches("[A-Z][0-9]{6}[0-9A-Z]");
	}

	/**
	 * Watcher for the RNE field: keeps letters and digits only, in upper case, at most 8
	 * characters.
	 */
	public TextWatcher getMaskRne(final EditText field) {
		return new TextWatcher() {
			private boolean updating;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (updating) {
					return;
				}
				String clean = s.toString().toUpperCase(Locale.ROOT).replaceAll("[^A-Z0-9]", "");
				if (clean.length() > 8) {
					clean = clean.substring(0, 8);
				}
				if (!clean.equals(s.toString())) {
					updating = true;
					field.setText(clean);
					field.setSelection(clean.length());
					updating = false;
				}
			}
		};
	}

	/**
	 * Prepares a document field for a type: maxLength (0 for no limit) as a length filter, digits
	 * for CPF and CNPJ, upper-case text for RNE, plain text otherwise; the watcher (the type's mask)
	 * is attached once.
	 */
	public void setEditTextFormat(EditText field, int maxLength, String type, TextWatcher watcher) {
		if (field == null) {
			return;
		}
		field.setFilters(maxLength > 0 ? new InputFilter[]{new InputFilter.LengthFilter(maxLength)} : new InputFilter[0]);
		if ("CPF".equalsIgnoreCase(type) || "CNPJ".equalsIgnoreCase(type)) {
			field.setInputType(InputType.TYPE_CLASS_NUMBER);
		} else if ("RNE".equalsIgnoreCase(type)) {
			field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
		} else {
			field.setInputType(InputType.TYPE_CLASS_TEXT);
		}
		if (watcher != null) {
			field.removeTextChangedListener(watcher);
			field.addTextChangedListener(watcher);
		}
	}

	/** Base64 (no line breaks) of the text's UTF-8 bytes; null gives "". */
	public static String encodeBase64(String text) {
		if (text == null) {
			return "";
		}
		return android.util.Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), BASE64_NO_WRAP);
	}

	/** MD5 of the text's UTF-8 bytes as 32 lower-case hex digits; null gives "". */
	public static String generateHashMD5(String text) {
		if (text == null) {
			return "";
		}
		try {
			byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : hash) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/** QR code (512 x 512) of the data: valueSemTratamento when given, else qrData, else id. */
	public Bitmap generateQRCode(String id, String qrData, String type, String valueSemTratamento) {
		String content = valueSemTratamento;
		if (content == null || content.isEmpty()) {
			content = qrData;
		}
		if (content == null || content.isEmpty()) {
			content = id;
		}
		if (content == null || content.isEmpty()) {
			return null;
		}
		try {
			Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			hints.put(EncodeHintType.MARGIN, 1);
			int size = 512;
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
			int[] pixels = new int[size * size];
			for (int y = 0; y < size; y++) {
				for (int x = 0; x < size; x++) {
					pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// ------------------------------------------------------------------------------------------
	// Date and time pickers
	// ------------------------------------------------------------------------------------------

	/** Spinner-style date picker that can carry a tag (for example the field it fills). */
	public static class MyDatePickerDialog extends DatePickerDialog {

		private Object tag;

		public MyDatePickerDialog(Context context, int themeResId, OnDateSetListener listener, int year, int month, int dayOfMonth) {
			super(context, themeResId, listener, year, month, dayOfMonth);
		}

		public Object getTag() {
			return tag;
		}

		public void setTag(Object tag) {
			this.tag = tag;
		}
	}

	/** Date picker in spinner style (the caller may hide the day or year spinner). */
	public static MyDatePickerDialog getInstanceDatePickerDialog(Context context, DatePickerDialog.OnDateSetListener listener,
			int year, int month, int dayOfMonth) {
		return new MyDatePickerDialog(context, AlertDialog.THEME_HOLO_LIGHT, listener, year, month, dayOfMonth);
	}

	/** Time picker with the given theme (3 is the Holo light spinner). */
	public static TimePickerDialog getInstanceTimePickerDialog(Context context, int themeResId,
			TimePickerDialog.OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView) {
		return new TimePickerDialog(context, themeResId, listener, hourOfDay, minute, is24HourView);
	}

	// ------------------------------------------------------------------------------------------
	// Files and images
	// ------------------------------------------------------------------------------------------

	/** New empty "JPEG_yyyyMMdd_HHmmss_*.jpg" in the app's pictures folder; null on failure. */
	public static File createImageFile(Context context) {
		if (context == null) {
			return null;
		}
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		try {
			if (!dir.exists()) {
				dir.mkdirs();
			}
			return File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", dir);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Copies the picked image into a new file of the app (createImageFile); on failure the uri itself. */
	public static Uri copyImagefile(Context context, Uri uri) {
		if (context == null || uri == null) {
			return uri;
		}
		File target = createImageFile(context);
		if (target == null) {
			return uri;
		}
		try {
			copy(context.getContentResolver().openInputStream(uri), target);
			return Uri.fromFile(target);
		} catch (Exception e) {
			e.printStackTrace();
			target.delete();
			return uri;
		}
	}

	/**
	 * File path of a uri: file uris give their path, documents and media uris the "_data" column.
	 * Content that has no path is copied to the cache folder and that copy's path is returned. Null
	 * when nothing can be read.
	 */
	public static String getPath(Context context, Uri uri) {
		if (context == null || uri == null) {
			return null;
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		try {
			if (DocumentsContract.isDocumentUri(context, uri)) {
				String authority = uri.getAuthority();
				String docId = DocumentsContract.getDocumentId(uri);
				String[] split = docId.split(":");
				if ("com.android.externalstorage.documents".equals(authority)) {
					if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
						path = Environment.getExternalStorageDirectory() + "/" + split[1];
					}
				} else if ("com.android.providers.downloads.documents".equals(authority)) {
					if (docId.startsWith("raw:")) {
						path = docId.substring(4);
					} else {
						try {
							Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
							path = dataColumn(context, contentUri, null, null);
						} catch (NumberFormatException e) {
							path = null;
						}
					}
				} else if ("com.android.providers.media.documents".equals(authority) && split.length > 1) {
					Uri contentUri = null;
					if ("image".equals(split[0])) {
						contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
					} else if ("video".equals(split[0])) {
						contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
					} else if ("audio".equals(split[0])) {
						contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
					}
					if (contentUri != null) {
						path = dataColumn(context, contentUri, "_id=?", new String[]{split[1]});
					}
				}
			} else if ("content".equalsIgnoreCase(uri.getScheme())) {
				if ("com.google.android.apps.photos.content".equals(uri.getAuthority())) {
					path = uri.getLastPathSegment();
				} else {
					path = dataColumn(context, uri, null, null);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (path != null && new File(path).exists()) {
			return path;
		}
		try {
			File copy = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis());
			copy(context.getContentResolver().openInputStream(uri), copy);
			return copy.getPath();
		} catch (Exception e) {
			e.printStackTrace();
			return path;
		}
	}

	private static String dataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex("_data");
				return index >= 0 ? cursor.getString(index) : null;
			}
			return null;
		} catch (Exception e) {
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private static void copy(InputStream in, File target) throws IOException {
		if (in == null) {
			throw new IOException("No content");
		}
		OutputStream out = new FileOutputStream(target);
		try {
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
			}
		} finally {
			in.close();
			out.close();
		}
	}

	/**
	 * The image file scaled down (by powers of two) to about maxWidth x maxHeight and turned
	 * upright according to its EXIF orientation. Null when the file cannot be decoded.
	 */
	public static Bitmap getBitmapComOrientacaoCorreta(String path, int maxWidth, int maxHeight) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize(bounds, maxWidth, maxHeight);
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		int orientation = ExifInterface.ORIENTATION_NORMAL;
		try {
			orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rotate(bitmap, orientation);
	}

	/** As above, for encoded image bytes (for example decoded from Base64). */
	public static Bitmap getBitmapComOrientacaoCorreta(byte[] image, int maxWidth, int maxHeight) {
		if (image == null || image.length == 0) {
			return null;
		}
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(image, 0, image.length, bounds);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize(bounds, maxWidth, maxHeight);
		Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length, options);
		if (bitmap == null) {
			return null;
		}
		int orientation = ExifInterface.ORIENTATION_NORMAL;
		try {
			orientation = new ExifInterface(new ByteArrayInputStream(image)).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rotate(bitmap, orientation);
	}

	private static int sampleSize(BitmapFactory.Options bounds, int maxWidth, int maxHeight) {
		int sample = 1;
		if (maxWidth <= 0 || maxHeight <= 0) {
			return sample;
		}
		while (bounds.outWidth / (sample * 2) >= maxWidth && bounds.outHeight / (sample * 2) >= maxHeight) {
			sample *= 2;
		}
		return sample;
	}

	private static Bitmap rotate(Bitmap bitmap, int orientation) {
		Matrix matrix = new Matrix();
		switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				matrix.postRotate(90);
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				matrix.postRotate(180);
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				matrix.postRotate(270);
				break;
			case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
				matrix.preScale(-1, 1);
				break;
			case ExifInterface.ORIENTATION_FLIP_VERTICAL:
				matrix.preScale(1, -1);
				break;
			default:
				return bitmap;
		}
		try {
			Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			if (rotated != bitmap) {
				bitmap.recycle();
			}
			return rotated;
		} catch (OutOfMemoryError e) {
			return bitmap;
		}
	}

	/**
	 * Writes the Base64 content (decoded with the android.util.Base64 flags, 2 = NO_WRAP) to the
	 * file; without a file, to a new one in the activity's cache folder. Null on failure.
	 */
	public static File saveFile(File target, String base64, int flags, Activity activity) {
		if (base64 == null) {
			return null;
		}
		File file = target;
		try {
			if (file == null) {
				if (activity == null) {
					return null;
				}
				file = new File(activity.getCacheDir(), "arquivo_" + System.currentTimeMillis());
			}
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			byte[] bytes = android.util.Base64.decode(base64, flags);
			OutputStream out = new FileOutputStream(file);
			try {
				out.write(bytes);
			} finally {
				out.close();
			}
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Content uri of a file through the app's FileProvider, or a file uri when that fails. */
	private static Uri shareableUri(Context context, File file) {
		try {
			return FileProvider.getUriForFile(context, FILE_PROVIDER, file);
		} catch (Exception e) {
			return Uri.fromFile(file);
		}
	}

	private static String mimeType(String name) {
		String extension = MimeTypeMap.getFileExtensionFromUrl(name);
		if (extension == null || extension.isEmpty()) {
			int dot = name.lastIndexOf('.');
			extension = dot >= 0 ? name.substring(dot + 1) : "";
		}
		String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT));
		return mime != null ? mime : "*/*";
	}

	/**
	 * Saves a file that came as Base64 content (not an address): decodes it with the Base64
	 * flags, writes it to target, turns the download notification into "finished" (tapping it
	 * opens the file). For "open-download-share" (any case) the file is then offered to the share
	 * sheet from the activity, with shareText as the message. False when nothing could be written.
	 */
	public boolean downloadFile(Context context, String content, File target, NotificationManager notificationManager,
			int notificationId, int base64Flags, String action, String shareText, Activity activity) {
		Context ctx = context != null ? context : activity;
		if (ctx == null || target == null) {
			return false;
		}
		File file = saveFile(target, content, base64Flags, activity);
		if (file == null || file.length() == 0) {
			return false;
		}
		Uri uri = shareableUri(ctx, file);
		String mime = mimeType(file.getName());

		if (notificationManager != null) {
			try {
				Intent open = new Intent(Intent.ACTION_VIEW);
				open.setDataAndType(uri, mime);
				open.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
				PendingIntent pending = PendingIntent.getActivity(ctx, notificationId, open,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx, "1")
						.setSmallIcon(android.R.drawable.stat_sys_download_done)
						.setContentTitle(file.getName())
						.setContentText(ctx.getString(R.string.msg_success_download))
						.setProgress(0, 0, false)
						.setContentIntent(pending)
						.setAutoCancel(true);
				notificationManager.notify(notificationId, builder.build());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (action != null && action.equalsIgnoreCase("open-download-share")) {
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType(mime);
			share.putExtra(Intent.EXTRA_STREAM, uri);
			if (shareText != null && !shareText.isEmpty()) {
				share.putExtra(Intent.EXTRA_TEXT, shareText);
			}
			share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			Intent chooser = Intent.createChooser(share, null);
			startSafely(activity != null ? activity : ctx, chooser);
		}
		return true;
	}

	/**
	 * Downloads an address with the system DownloadManager into the public Downloads folder (name
	 * guessed from the address, Content-Disposition and MIME type). When it finishes, the success
	 * message offers to open the downloads folder.
	 */
	public void DownloadManager(Context context, String url, String contentDisposition, String mimeType) {
		enqueueDownload(context, url, contentDisposition, mimeType, false, null);
	}

	/** As DownloadManager; when the download finishes the file goes to the share sheet with shareText. */
	public void DownloadManagerShare(Context context, String url, String contentDisposition, String mimeType, String shareText) {
		enqueueDownload(context, url, contentDisposition, mimeType, true, shareText);
	}

	private void enqueueDownload(Context context, String url, String contentDisposition, String mimeType,
			final boolean share, final String shareText) {
		final Context ctx = context != null ? context : this.context;
		if (ctx == null || url == null || url.isEmpty()) {
			return;
		}
		try {
			String type = mimeType != null && !mimeType.isEmpty() ? mimeType : null;
			String fileName = URLUtil.guessFileName(url, contentDisposition, type);
			android.app.DownloadManager.Request request = new android.app.DownloadManager.Request(Uri.parse(url));
			if (type != null) {
				request.setMimeType(type);
			}
			request.setTitle(fileName);
			request.setNotificationVisibility(android.app.DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

			final android.app.DownloadManager manager = (android.app.DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
			if (manager == null) {
				return;
			}
			final long id = manager.enqueue(request);
			final Context appContext = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;

			BroadcastReceiver receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context receiverContext, Intent intent) {
					if (intent.getLongExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, -1) != id) {
						return;
					}
					try {
						appContext.unregisterReceiver(this);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (share) {
						Uri downloaded = manager.getUriForDownloadedFile(id);
						if (downloaded == null) {
							return;
						}
						Intent send = new Intent(Intent.ACTION_SEND);
						send.setType(manager.getMimeTypeForDownloadedFile(id) != null ? manager.getMimeTypeForDownloadedFile(id) : "*/*");
						send.putExtra(Intent.EXTRA_STREAM, downloaded);
						if (shareText != null && !shareText.isEmpty()) {
							send.putExtra(Intent.EXTRA_TEXT, shareText);
						}
						send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						startSafely(ctx, Intent.createChooser(send, null));
					} else {
						successMessage(ctx, "download_folder", ctx.getString(R.string.msg_sucesso),
								ctx.getString(R.string.msg_success_download), ctx.getString(R.string.bt_open_folder),
								ctx.getString(R.string.bt_ok), false, null);
					}
				}
			};
			IntentFilter filter = new IntentFilter(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE);
			if (Build.VERSION.SDK_INT >= 33) {
				appContext.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
			} else {
				appContext.registerReceiver(receiver, filter);
			}
		} catch (Exception e) {
			e.printStackTrace();
			showToast(ctx.getString(R.string.msg_erro_generico), false);
		}
	}

	/** Prints an image file (jpg, png, gif) through the system print dialog, fitted to the page. */
	public void doPhotoPrint(Activity activity, File file, String jobName) {
		if (activity == null || file == null) {
			return;
		}
		try {
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
			if (bitmap == null) {
				return;
			}
			PrintHelper printHelper = new PrintHelper(activity);
			printHelper.setScaleMode(PrintHelper.SCALE_MODE_FIT);
			printHelper.printBitmap(jobName != null && !jobName.isEmpty() ? jobName : file.getName(), bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Printing before Android 4.4: opens PrintDialogActivity (Google Cloud Print) with the file as
	 * data and the title as "title". False when it cannot be opened.
	 */
	public static boolean printOlderVersions(Activity activity, File file, String title) {
		if (activity == null || file == null || !file.exists()) {
			return false;
		}
		Intent intent = new Intent(activity, PrintDialogActivity.class);
		intent.setDataAndType(Uri.fromFile(file), mimeType(file.getName()));
		intent.putExtra("title", title);
		return startSafely(activity, intent);
	}

	// ------------------------------------------------------------------------------------------
	// Terms of use
	// ------------------------------------------------------------------------------------------

	/**
	 * Opens the terms of use of the app on the current endpoint: the company's terms link when a
	 * company with one is given, else the urlUseTerm stored (Realm) for the app id in the prefs.
	 * False when there is no address.
	 */
	public static boolean getTermsOfUseEndpointAtual(Activity activity, CompanyInfo company) {
		if (activity == null) {
			return false;
		}
		String url = null;
		if (company != null && company.getTermsOfUse() != null) {
			url = company.getTermsOfUse().getLink();
		}
		if (url == null || url.isEmpty()) {
			url = storedTermsUrl(activity);
		}
		return openTerms(activity, company, url);
	}

	/** Opens the terms of use stored (Realm) for the app id in the prefs. False when there is none. */
	public static boolean getTermsOfUseEndpointDefault(Activity activity) {
		if (activity == null) {
			return false;
		}
		return openTerms(activity, null, storedTermsUrl(activity));
	}

	private static String storedTermsUrl(Context context) {
		try {
			FrameworkApp app = FrameworkApp_.getInstance();
			String appId = app != null && app.appPrefs != null ? app.appPrefs.getAppId() : null;
			if (appId == null || appId.isEmpty()) {
				appId = FrameworkApp.DEFAULT_APP_ID;
			}
			AppInfoDTO info = new AppInfoRealm().getAppInfoById(FrameworkApp.getRealm(context), appId);
			return info != null ? info.getUrlUseTerm() : null;
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}
	}

	private static boolean openTerms(Activity activity, CompanyInfo company, String url) {
		if (url == null || url.trim().isEmpty()) {
			return false;
		}
		Intent intent = new Intent(activity, TermoDeUsoActivity_.class);
		intent.putExtra("urlTermosDeUso", url.trim());
		if (company != null) {
			intent.putExtra("companyInfo", company);
		}
		return startSafely(activity, intent);
	}

	// ------------------------------------------------------------------------------------------
	// Company credential (token) handling
	// ------------------------------------------------------------------------------------------

	/** The company the user is in (AppConfig.current); may be null. */
	private static CompanyInfo currentCompany() {
		return AppConfig.current;
	}

	/** Per user and company preferences file (user id followed by company id), or null. */
	private static SharedPreferences companyPreferences(Context context) {
		CompanyInfo company = currentCompany();
		String companyId = company != null ? company.getId() : null;
		if (companyId == null) {
			EndPointPrefsCripto endPointPrefs = FrameworkApp.getEndPointPrefs();
			companyId = endPointPrefs != null ? endPointPrefs.getCompanyId() : null;
		}
		String userId = FrameworkApp.userData != null ? FrameworkApp.userData.getUserId() : null;
		if (userId == null) {
			userId = FrameworkApp.getCurrentUserId();
		}
		if (context == null || userId == null || companyId == null) {
			return null;
		}
		return context.getSharedPreferences(userId + companyId, Context.MODE_PRIVATE);
	}

	/** Keeps the company tokens: "CompanyToken" in the user/company file and the endpoint prefs. */
	private static void saveCompanyToken(Context context, String accessToken, String refreshToken) {
		if (accessToken == null || accessToken.isEmpty()) {
			return;
		}
		try {
			SharedPreferences preferences = companyPreferences(context);
			if (preferences != null) {
				preferences.edit().putString("CompanyToken", accessToken).commit();
			}
			EndPointPrefsCripto endPointPrefs = FrameworkApp.getEndPointPrefs();
			if (endPointPrefs != null) {
				endPointPrefs.setAccess_token(accessToken);
				if (refreshToken != null && !refreshToken.isEmpty()) {
					endPointPrefs.setRefresh_token(refreshToken);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Saves the company token a listing brings in its pageResult, if any. */
	public static void saveLoginLocal(ListagemResponseGenericDTO response, Context context) {
		if (response == null) {
			return;
		}
		PageResultDTO result = response.getPageResult();
		if (result != null) {
			saveCompanyToken(context, result.getAccess_token(), null);
		}
	}

	/** Saves the company tokens of a company login. */
	public static void saveLoginLocal(RegistrarLoginLocalResponseDTO response, Context context) {
		if (response == null) {
			return;
		}
		saveCompanyToken(context, response.getAccess_token(), response.getRefresh_token());
	}

	/** Forgets the current company's token (user/company file and endpoint prefs). */
	public static void clearCompanyToken(Context context) {
		try {
			SharedPreferences preferences = companyPreferences(context);
			if (preferences != null) {
				preferences.edit().putString("CompanyToken", "").putString("refresh_token", "").commit();
			}
			EndPointPrefsCripto endPointPrefs = FrameworkApp.getEndPointPrefs();
			if (endPointPrefs != null) {
				endPointPrefs.setAccess_token("");
				endPointPrefs.setRefresh_token("");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Opens the company login (credentials) screen for the current company. */
	public static void getCredencial(Activity activity) {
		if (activity == null) {
			return;
		}
		Intent intent = new Intent(activity, LocaisLoginActivity_.class);
		CompanyInfo company = currentCompany();
		if (company != null) {
			intent.putExtra("companyInfo", company);
		}
		intent.putExtra("previousActivity", activity.getClass().getSimpleName());
		activity.startActivity(intent);
	}

	/**
	 * HTTP 411, the company credential is missing or expired: the company token is cleared, the
	 * company login screen opens with a message (the server's message, if any, after
	 * msg_token_invalido), and the calling screen closes unless it was only loading another page.
	 * While that login is pending (until a request succeeds, at most 30 s) further 411 answers do
	 * not open it again. task is the caller's request task; its handler is not changed.
	 */
	public static void tratamento411(Activity activity, Object response, Object task, boolean paginating) {
		if (activity == null) {
			return;
		}
		long now = System.currentTimeMillis();
		if (!credenciamentoRecente || now - credenciamentoMillis > CREDENCIAMENTO_MS) {
			credenciamentoRecente = true;
			credenciamentoMillis = now;
			clearCompanyToken(activity);

			Intent login = new Intent(activity, LocaisLoginActivity_.class);
			CompanyInfo company = currentCompany();
			if (company != null) {
				login.putExtra("companyInfo", company);
			}
			activity.startActivity(login);

			String message = activity.getString(R.string.msg_token_invalido);
			if (response instanceof GenericResponseDTO) {
				String serverMessage = ((GenericResponseDTO) response).message;
				if (serverMessage != null && !serverMessage.isEmpty()) {
					message = message + "\n" + serverMessage;
				}
			}
			errorMessage(activity, "", activity.getString(R.string.msg_erro), message, activity.getString(R.string.bt_ok), "", false);
		}
		if (!paginating) {
			activity.finish();
		}
	}

	/**
	 * Called when a request succeeds: the company credential is valid again, so the next 411 may
	 * open the company login. A success while paging (paginating true) leaves the mark, since that
	 * page was asked for with the token the first page already used.
	 */
	public static void checkFlagCredenciamentoRecente(boolean paginating) {
		if (!paginating) {
			credenciamentoRecente = false;
			credenciamentoMillis = 0;
		}
	}
}
