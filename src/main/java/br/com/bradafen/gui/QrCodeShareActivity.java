/*
 * Shares a QR code bitmap as an image through ACTION_SEND and then closes the screen. shareQrCode
 * writes qrCodeBitmap to a file and turns it into a FileProvider content Uri. It grants every
 * activity that can handle the share access to that Uri; where the file is written depends on the
 * Android version. onRequestPermissionsResult runs the share again after storage permission is
 * granted.
 */
package br.com.bradafen.gui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.medicos.R;
import br.com.bradafen.widgets.ButtonPlus;
import br.com.bradafen.widgets.TextViewPlus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.actv_qrcode_view)
public class QrCodeShareActivity extends BaseActivity {

	@Extra
	String extraText1;

	@Extra
	String extraText2;

	@Extra
	String extraText3;

	@Extra
	String extraText4;

	@Extra
	String extraText5;

	@Extra
	String extraText6;

	@ViewById(R.id.pg_title)
	TextViewPlus titleText;

	@ViewById(R.id.pg_conteudo)
	TextViewPlus contentText;

	@ViewById
	ButtonPlus firstButton, secondButton, thirdButton;

	@ViewById
	ImageView qrCodeImage;

	@Extra
	String subject;

	Bitmap qrCodeBitmap;

	@Override
	public void showLoading(boolean active) {

	}

	/**
	 * Writes the bitmap to images/QRCode.jpg under the app's files directory and returns its
	 * content Uri from the provider authority. Any exception yields null.
	 */
	private Uri saveBitmapUri(Bitmap image) {
		File imagePath = new File(this.getFilesDir(), "images");
		Uri uri = null;

		try {
			imagePath.mkdirs();
			File newFile = new File(imagePath, "QRCode.jpg");
			FileOutputStream stream = new FileOutputStream(newFile);
			// PNG is lossless, so the quality argument of 100 has no effect.
			image.compress(Bitmap.CompressFormat.PNG, 100, stream);
			stream.flush();
			stream.close();
			uri = FileProvider.getUriForFile(this, "br.com.bradafen.medicos.provider", newFile);
		} catch (Exception ignored) {
		}
		return uri;
	}

	public void shareQrCode() {
		try {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/jpeg");
			// The subject is a fixed prefix followed by subject on a new line, or by nothing when
			// subject is empty.
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, "[Clinova] Aqui está o QR-Code do seu Atendimento\n" + (subject.isEmpty() ? "" : subject));
			// Above Android Q, the bitmap goes to the app's internal storage, which needs no
			// storage permission.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
				File file = new File(this.getFilesDir(), "QRCode.jpg");
				try {
					// This writes filesDir/QRCode.jpg, while the Uri actually shared comes from
					// the images subfolder written by saveBitmapUri.
					FileOutputStream stream = openFileOutput(file.getName(), Context.MODE_PRIVATE);
					qrCodeBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				Uri uri = saveBitmapUri(qrCodeBitmap);
				shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
				// A FileProvider Uri can only be read by apps granted access. So each package that
				// resolves the share intent gets read and write permission before it starts; this
				// path shows no chooser.
				List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);

				for (ResolveInfo resolveInfo : resInfoList) {
					String packageName = resolveInfo.activityInfo.packageName;
					this.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				}
				this.startActivity(shareIntent);
			} else {
				// Older versions write to the external storage root and need storage permission.
				// If the check fails nothing is shared, yet the activity still finishes below.
				if (Utils.checkPermissions(this, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE })) {
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					qrCodeBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

					File f = new File(Environment.getExternalStorageDirectory() + File.separator + "QRCode.jpg");
					try {
						f.createNewFile();
						FileOutputStream fo = new FileOutputStream(f);
						fo.write(bytes.toByteArray());
					} catch (IOException e) {
						e.printStackTrace();
					}

					Uri uri = FileProvider.getUriForFile(this, "br.com.bradafen.medicos.provider", f);

					List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);

					for (ResolveInfo resolveInfo : resInfoList) {
						String packageName = resolveInfo.activityInfo.packageName;
						this.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					}
					shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
					// The intent is wrapped in a chooser only after the grants, so the grants were
					// computed for the plain share intent.
					shareIntent = Intent.createChooser(shareIntent, "Share Image");
					this.startActivity(shareIntent);
				}
			}
			// Any exception above skips this finish and is swallowed, leaving the screen open.
			this.finish();
		} catch (Exception ignored) {
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Needs at least two grant results with the first one granted; otherwise the dialog about
		// denied permissions is shown.
		if (requestCode == 54261) {
			if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				shareQrCode();
				this.finish();
			} else {
				Utils.errorMessage(this, "settings", this.getString(R.string.msg_erro), this.getString(R.string.msg_permissoes_negadas_download), this.getString(R.string.bt_ok), this.getString(R.string.bt_permissoes), true);
			}
		}
	}

}
