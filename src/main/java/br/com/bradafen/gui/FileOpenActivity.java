/*
 * Takes the result of a document pick (request code 123) and copies the chosen content into the
 * app's external files directory under a display name. It then offers the copy to a viewer through
 * a chooser, as a PDF or an image depending on how the name ends. When the resolver knows a MIME
 * type, the name comes from a provider query. Otherwise it comes from a path that getPath works
 * out from the Uri's authority and scheme, using getDataColumn for provider lookups. copyUriToFile
 * does the byte copy. The ConnectionHandler callbacks here do nothing, and the call extras and
 * injected ApiService are read by the FileOpenActivity$ click handlers.
 */
package br.com.bradafen.gui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.bradafen.framework.conn.ConnectionHandler;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.gui.views.HtmlDetailView;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.ws.contents.ActionDTO;
import br.com.bradafen.task.ApiService;
import br.com.bradafen.widgets.ButtonPlus;
import br.com.bradafen.widgets.TextViewPlus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.actv_video_call_mensagem)
public class FileOpenActivity extends BaseActivity implements ConnectionHandler {
    

    /**
     * Builds a filled shape in the parsed color with an 80 px corner radius. It touches no views,
     * so it can be called before layout.
     */
    static public GradientDrawable createRoundedDrawable(String primaryColor) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Utils.parseColor(primaryColor));
        shape.setCornerRadius(80f);
        return shape;
    }

    @ViewById TextViewPlus subtitle;

    @ViewById(R.id.pg_title)
    TextViewPlus title;

    @ViewById(R.id.pg_conteudo)
    TextViewPlus content;

    @ViewById
    LinearLayout buttonBar;

    @ViewById
    ButtonPlus primaryButton;

    @ViewById
    ButtonPlus secondaryButton;

    /**
     * Forwarded by the conference click handler as the "sessionID" extra and passed to endCall by
     * the hang-up handler.
     */
    @Extra
    String sessionId;

    @Extra
    String token;

    @Extra
    String callId;

    @Extra
    String userName;

    @Extra
    String doctorName;

    @Extra
    String patientName;

    @Extra
    String specialty;

    @Extra
    String phone;

    @Extra
    boolean videoEnabled;

    @Extra
    ActionDTO action;

    @Extra
    int callType;

    @Extra
    int duration;

    @Extra
    int requestCode;

    /**
     * The hang-up handler checks this for null before ending the call.
     */
    @Bean
    ApiService taskManager;

    @Bean
    Utils utils;

    Activity activity;

    @Extra
    ActionDTO[] actions;

    @Extra
    Boolean urgent;

    @ViewById
    HtmlDetailView messageView;

    @ViewById
    TextView statusText;


    @Override
    public void onNoConnection() {


    }

    @Override
    public void showLoading(boolean show) {
    }

    @Override public void onDialogCanceled() {
    }

    @Override
    public void onConnectionSuccess(int i, int i1, Object result) {

    }

    @Override
    public void onConnectionError(int i, int i1, Object o) {

    }

    /**
     * Seconds since the epoch when the activity object is constructed, truncated to int.
     */
    private int startTime = (int) (System.currentTimeMillis() / 1000L);

    com.github.nkzawa.emitter.Emitter.Listener socketListener;
    com.github.nkzawa.emitter.Emitter.Listener messageListener;

    /**
     * Draws a 3 px outline in the parsed color with rounded corners and installs it on
     * secondaryButton as a side effect, so the view must already be bound. setBackground exists
     * only from API 16, so older releases use setBackgroundDrawable.
     */
    public final GradientDrawable applyStrokeBackground(String primaryColor) {
        int strokeWidth = 3;
        GradientDrawable shape = new GradientDrawable();
        shape.setStroke(strokeWidth, Utils.parseColor(primaryColor));
        shape.setCornerRadius(80f);
        if (android.os.Build.VERSION.SDK_INT >= 16)
            secondaryButton.setBackground(shape);
        else
            secondaryButton.setBackgroundDrawable(shape);

        return shape;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Resolves a file system path for a Uri returned by the document picker.
     *
     * @param context The context used to query content providers.
     * @param uri The Uri to resolve.
     * @return The path, or null if it cannot be resolved.
     */
    private static String getPath(Context context, Uri uri) {
        // DocumentsContract exists only from API 19, so older releases return the Uri's path as it
        // stands.
        if (Build.VERSION.SDK_INT >= 19) {
            if (DocumentsContract.isDocumentUri(context, uri)) {
                if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                    // External-storage ids look like "primary:Download/a.pdf": split[0] "primary"
                    // selects the shared volume, and the result is "<external storage
                    // root>/Download/a.pdf". Any other volume gives null.
                    String[] split = DocumentsContract.getDocumentId(uri).split(":");
                    if ("primary".equalsIgnoreCase(split[0])) {
                        return Environment.getExternalStorageDirectory() + "/" + split[1];
                    }
                    return null;
                } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                    String id = DocumentsContract.getDocumentId(uri);
                    // Download ids are expected to be numeric. Long.valueOf throws
                    // NumberFormatException otherwise, and the onActivityResult catch logs it.
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                    return getDataColumn(context, contentUri, null, null);
                } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                    // A media id such as "image:42" selects the Images table and queries its row
                    // with _id 42. An unknown type leaves contentUri null for the query.
                    String[] split = DocumentsContract.getDocumentId(uri).split(":");
                    String type = split[0];
                    Uri contentUri = null;
                    if ("image".equals(type)) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(type)) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(type)) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }
                    return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
                }
                return null;
            } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                // For this photos authority, the last path segment is returned in place of a path,
                // with no query.
                if ("com.google.android.apps.photos.content".equals(uri.getAuthority())) {
                    return uri.getLastPathSegment();
                }
                return getDataColumn(context, uri, null, null);
            } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                return uri.getPath();
            }
            return null;
        }
        return uri.getPath();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for request code 123 is handled; every other result is ignored.
        if (requestCode == 123 && resultCode == RESULT_OK) {
            String displayName = null;
            String realPath = null;

            try {
                Uri uri = data.getData();
                ContentResolver cR = this.getContentResolver();

                if (cR.getType(uri) == null) {
                     realPath = getPath(this, uri);

                     if(realPath == null ){
                         displayName = new File(uri.toString()).getName();
                     }else {
                         File file = new File(realPath);
                         displayName = file.getName();
                     }
                } else {
                    Uri returnUri = data.getData();

                    // A null cursor makes the next calls throw; the outer catch logs it and the
                    // activity stays open.
                    Cursor returnCursor = getContentResolver().query(returnUri, null, null, null, null);

                    int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);

                    int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);

                    returnCursor.moveToFirst();

                    displayName = returnCursor.getString(nameIndex);

                    // Keep only the last path segment so the provider's name cannot leave the target directory
                    if (displayName != null) {
                        displayName = new File(displayName).getName();
                    }

                    String size = Long.toString(returnCursor.getLong(sizeIndex));
                }

                getExternalFilesDir(null);

                // getExternalFilesDir returns null when shared storage is unavailable, and the
                // NullPointerException goes to the outer catch.
                String destinationPath = getExternalFilesDir(null).toString();



                try{

                    // A null displayName still builds a path ending in "/null", but the endsWith
                    // check then throws and the inner catch logs it.
                    File file = new File(destinationPath + "/" + displayName);

                    // A file already there with the same name is overwritten.
                    copyUriToFile(file, uri, this);

                    Uri fileUri = null;

                    File f = new File(destinationPath + "/" + displayName);

                    Intent intent = new Intent(Intent.ACTION_VIEW);

                    if(displayName.endsWith("pdf")){
                        fileUri = Uri.fromFile(f);
                        intent.setDataAndType(fileUri, "application/pdf");
                    }else{
                        fileUri = Uri.fromFile(f);
                        intent.setDataAndType(fileUri, "image/*");
                    }

                    // FLAG_ACTIVITY_NO_HISTORY keeps the viewer out of the history stack once the
                    // user leaves it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    Intent j = Intent.createChooser(intent, "Abrir com");
                    try {
                        // The activity finishes only after the chooser starts. With no matching
                        // activity, the exception is swallowed and the activity stays open.
                        startActivity(j);
                        finish();
                    } catch (ActivityNotFoundException anfe) { }

                }catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Reads the "_data" column of the first matching row, and returns null when there is no cursor
     * or no row. The cursor is closed in every case. getColumnIndexOrThrow throws
     * IllegalArgumentException if the provider lacks the column.
     */
    private static String getDataColumn(Context context, Uri uri, String selection,
                                        String[] selectionArgs) {

        Cursor cursor = null;
        final String column = "_data";
        final String[] projection = {column};

        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                final int index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(index);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Copies the source content into file. Errors during the copy are printed and swallowed, so a
     * partial file can remain. If opening a stream fails, that stream stays null, and its close in
     * finally throws to the caller's catch.
     */
    private static void copyUriToFile(File file, Uri sourceUri, Context context) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            inputStream =  context.getContentResolver().openInputStream(sourceUri);
            outputStream = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int bytesRead;
            // read returns -1 at end of stream, which ends the loop; each pass writes only the
            // bytes read, at most 1024.
            while ((bytesRead = inputStream.read(buffer ) )> 0){
                outputStream.write(buffer, 0 , bytesRead );
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            inputStream.close();
            outputStream.close();
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
