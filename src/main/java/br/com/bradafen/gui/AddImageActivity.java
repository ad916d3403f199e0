/*
 * Offers three ways to pick an image (camera, the system document picker and an in-app file
 * browser) and returns the result through setResult. Each click handler records its choice in
 * pendingRequest, checks permissions and starts a child activity. onActivityResult routes the
 * answer by request code, and onRequestPermissionsResult replays the recorded choice after a
 * grant. captureUri links a camera launch to its result, since the camera may return no data
 * Intent.
 */
package br.com.bradafen.gui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.framework.view.com.DecoderActivity;
import br.com.bradafen.medicos.R;
import br.com.bradafen.widgets.ButtonPlus;
import br.com.bradafen.widgets.TextViewPlus;

import java.io.File;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.NonConfigurationInstance;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.actv_adicionar_imagem)
public class AddImageActivity extends BaseActivity {

	/**
	 * Kept across configuration changes so that the camera's output file is still known when the
	 * result reaches a recreated activity.
	 */
	@NonConfigurationInstance
	Uri captureUri;

	@ViewById
	TextViewPlus cameraLabel, galleryLabel, fileLabel;
	@Extra
	String companyColor;
	@Extra
	boolean isScanMode;
	@ViewById
	ButtonPlus confirmButton;
	@ViewById
	LinearLayout optionsLayout;
	Uri imageUri;
	String[] requiredPermissions;
	boolean shouldReturnResult, permissionsGranted;
	@Extra
	String imagePath;
	@ViewById
	RelativeLayout rootLayout;

	/**
	 * Indicates which option the user chose to select an image
	 */
	private int pendingRequest;

	/**
	 * Resolves the picked image. A data Intent carrying a Uri comes from a picker and is copied
	 * locally; a missing data Intent or Uri means the camera wrote straight to captureUri.
	 */
	private void handleImageResult(@Nullable final Intent data) {

		try {
			if (data != null && data.getData() != null) {

				imageUri = data.getData();
				imageUri = Utils.copyImagefile(this, imageUri);
			} else {
				imageUri = captureUri;
			}
			// When shouldReturnResult is false, the Uri is only stored in imageUri and this method
			// leaves the activity open.
			if (!shouldReturnResult) {
				return;
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				returnImageResult();
			}
		} catch (final OutOfMemoryError oom) {
			// free memory, wait and try again
			System.gc();
			try {
				// After gc and a five-second pause the whole method runs again with the same data,
				// so a repeated OutOfMemoryError repeats this cycle.
				Thread.sleep(5000);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
					handleImageResult(data);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} catch (final Exception e) {
			e.printStackTrace();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				util.showToast(getResources().getString(R.string.msg_erro_carregar_imagem), false);
			}
		}
	}

	private void returnImageResult() {
		Intent intent = new Intent();
		intent.putExtra("BitmapImage", imageUri);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Click(R.id.lay_abrir_camera)
	public final void openCamera() {

		pendingRequest = 3216;
		requiredPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
		permissionsGranted = Utils.checkPermissions(this, requiredPermissions);
		if (permissionsGranted) {

			final File file = Utils.createImageFile(this);

			if (file == null) {
				return;
			}

			captureUri = Uri.fromFile(file);

			// The camera app receives the FileProvider content Uri. On Lollipop and below, or if
			// no content Uri is produced, the raw file Uri is used instead.
			Uri uri = FileProvider.getUriForFile(this, "br.com.bradafen.medicos.provider", file);

			if (uri == null) {
				uri = captureUri;
			}

			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
				uri = captureUri;
			}

			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

			if (captureUri != null) {
				if (captureUri.getPath() != null) {
					intent.putExtra("fileName", captureUri.getPath());
				}

				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			}

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {

				try {
					// In scan mode the request code is 6541, and its result is passed back with
					// that same code; otherwise code 3 leads to handleImageResult.
					if (isScanMode) {
						this.startActivityForResult(intent, 6541);
					} else {
						this.startActivityForResult(intent, 3);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Click(R.id.lay_abrir_galeria)
	public final void openGallery() {

		pendingRequest = 3215;
		requiredPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
		permissionsGranted = Utils.checkPermissions(this, requiredPermissions);
		if (permissionsGranted) {

			// ACTION_OPEN_DOCUMENT limited to images. Its result comes back as a data Uri on
			// request code 3, the same route the camera uses.
			final Intent IntentActContacts = new Intent(Intent.ACTION_OPEN_DOCUMENT);
			IntentActContacts.setType("image/*");

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				startActivityForResult(IntentActContacts, 3);
			}
		}
	}

	/**
	 * Opens the in-app file browser on request code 3215; its answer is a path string in the
	 * img_gallery extra.
	 */
	@Click(R.id.lay_meus_arquivos)
	public final void openFileBrowser() {

		pendingRequest = 3217;
		final Intent intent = new Intent(AddImageActivity.this, PopupGalleryPesquisaActivity_.class);
		intent.putExtra("title", "Meus Arquivos");
		intent.putExtra("companyColor", companyColor);
		startActivityForResult(intent, 3215);

	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, @Nullable final Intent data) {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			super.onActivityResult(requestCode, resultCode, data);

			// A non-negative SCAN_CAMERA_ID in the answer forwards to DecoderActivity, passing the
			// colour, the QR flag, the capture path and the camera id, and expects its result on
			// request code 3.
			if (data != null && data.getIntExtra("SCAN_CAMERA_ID", -1) >= 0) {

				final Intent intent = new Intent(AddImageActivity.this, DecoderActivity.class);
				if (companyColor != null) {
					intent.putExtra("companyColor", companyColor);
				}
				intent.putExtra("isQrCode", data.getBooleanExtra("isQrCode", false));
				if (captureUri != null && captureUri.getPath() != null) {
					intent.putExtra("fileName", captureUri.getPath());
				}
				intent.putExtra("SCAN_CAMERA_ID", data.getIntExtra("SCAN_CAMERA_ID", 1));
				startActivityForResult(intent, 3);
			}
			try {

				if (resultCode == RESULT_OK && requestCode == 3) {

					handleImageResult(data);

				} else if (resultCode == RESULT_CANCELED && requestCode == 3) {

					finish();

				} else if (resultCode == RESULT_OK && requestCode == 6541) {

					// Without a data Intent, the scanner result is rebuilt from captureUri under
					// outputFileUri. In both cases the result code is 6541 rather than RESULT_OK.
					if (data == null) {
						final Intent intent = new Intent();
						intent.putExtra("outputFileUri", captureUri);
						setResult(6541, intent);
					} else {
						setResult(6541, data);
					}

				} else if (resultCode == RESULT_OK && requestCode == 3215) {
					// A missing or empty path sets no result. This path stores a String under
					// BitmapImage, while returnImageResult stores a Uri there, so callers must
					// accept both types.
					final String extra = data.getStringExtra("img_gallery");
					if (extra != null && !extra.isEmpty()) {
						final Intent intent = new Intent();
						intent.putExtra("BitmapImage", extra);
						setResult(RESULT_OK, intent);
						finish();
					}
				}

			} catch (final OutOfMemoryError oom) {

				System.gc();
				try {
					Thread.sleep(5000);
					handleImageResult(data);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			} catch (final Exception e) {
				e.printStackTrace();
				util.showToast(getResources().getString(R.string.msg_erro_carregar_imagem), false);
			}
		}
		// Every result code other than DecoderActivity.CHANGE_CAMERA closes the screen here,
		// delivering whatever setResult last stored.
		if (resultCode != DecoderActivity.CHANGE_CAMERA) {
			finish();
		}
	}

	@Override
	public void showLoading(boolean active) {

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Only the first grant result is checked. A grant replays the action in pendingRequest,
		// where any value other than 3215 or 3216 means the file browser; a denial closes the
		// screen.
		if (requestCode == 64654) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				if (pendingRequest == 3215) {
					openGallery();
				} else if (pendingRequest == 3216) {
					openCamera();
				} else {
					openFileBrowser();
				}
			} else {
				finish();
			}
		} else if (requestCode == 64657) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				final Intent IntentActContacts = new Intent(
						Intent.ACTION_OPEN_DOCUMENT);
				IntentActContacts.setType("image/*");
				try {
					startActivityForResult(IntentActContacts,
							3);
					return;
				} catch (Exception e) {
					// falls through to the error message below
				}
			}
			Utils.errorMessage(this, "", getString(R.string.msg_erro),
					getString(R.string.msg_permissoes_negadas),
					getString(R.string.bt_permissoes), getString(R.string.bt_ok), true);
			finish();
		}
	}

}
