/*
 * Shows a message screen whose title, body, message type, button texts and codes arrive as intent
 * extras. Its views are bound from the actv_mensagem layout through AndroidAnnotations. The two
 * button listeners, MessageActivity$1 and $2, read actionCode, secondaryCode, mode, action and
 * cancelEvent from this class and call back into openDownloads and finish. Given an array of
 * actions, showActions replaces the two buttons with one colored item per action, each using that
 * action's own listener. onActivityResult takes a picked document for request code 123, copies it
 * into the app's external files directory and offers it to a viewer.
 */
package br.com.bradafen.gui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.ws.contents.ActionDTO;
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

@EActivity(R.layout.actv_mensagem)
public class MessageActivity extends BaseActivity {


    @ViewById
    TextViewPlus headerText;

    @Bean
    Utils utils;

    @ViewById(R.id.pg_title)
    TextViewPlus pageTitle;

    @ViewById(R.id.pg_conteudo)
    TextViewPlus pageContent;

    @Extra
    String title;

    @Extra
    String body;

    @Extra
    String typeMessage;

    @Extra
    String textoDireito;

    @Extra
    String textoEsquerdo;

    @Extra
    String icon;

    @Extra
    String value;

    @Extra
    String cancelEvent;

    @Extra
    boolean fromNewMenuPrincipal;

    @Extra
    ActionDTO action;

    @ViewById
    br.com.bradafen.gui.views.HtmlDetailView htmlDetailView;

    @Extra
    int actionCode;

    @Extra
    int secondaryCode;

    @Extra
    int mode;

    @ViewById
    LinearLayout actionContainer;

    @Extra
    ActionDTO[] mActions;

    /**
     * Seconds since the epoch when this instance was created, cast to int.
     */
    private int startTime = (int) (System.currentTimeMillis() / 1000);

    @ViewById
    ButtonPlus rightButton;

    @ViewById
    ButtonPlus leftButton;

    @ViewById
    TextView cadastro_message;

    @Extra
    Boolean isFromCadastro;

    /**
     * Used by the primary listener as the Activity for the storage permission request.
     */
    Activity activity;
    /**
     * Static, so every MessageActivity shares it. The primary listener checks it for code 456 and
     * clears it before replaying FrameworkApp.pendingAction.
     */
    public static boolean clickInProgress = false;
    /**
     * A solid pill-shaped fill: the parsed color with corner radius 80, built as a new drawable on
     * each call.
     */
    public static GradientDrawable createBackground(String color) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Utils.parseColor(color));
        gradientDrawable.setCornerRadius(80);
        return gradientDrawable;
    }

    /**
     * Opens the system downloads list. When no app handles that intent, a short toast asks the
     * user to install a file manager instead of the app crashing.
     */
    public final void openDownloads() {
        try {
            startActivity(new Intent("android.intent.action.VIEW_DOWNLOADS"));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "Por favor instale um ger\u00eanciador de arquivos.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Null or empty input leaves the two buttons as they are. Otherwise both are hidden and one
     * item per action is inflated into actionContainer. Inflating with a root attaches the item,
     * so it is the last child, which every getChildAt(count - 1) below relies on. Any exception
     * stops the loop and keeps the items added so far.
     */
    @SuppressLint("NewApi")
    public final void showActions(ActionDTO[] actions) {

        try {
            if (actions != null && actions.length > 0) {
                rightButton.setVisibility(View.GONE);
                leftButton.setVisibility(View.GONE);
                for (ActionDTO action : actions) {

                    LayoutInflater
                            .from(this)
                            .inflate(R.layout.item_tvp_action_mensagem, actionContainer);

                    // An empty title, or an empty getIcon result, hides its view up front.
                    if (action.getTitle() == null || action.getTitle().isEmpty()) {
                        actionContainer.getChildAt(actionContainer.getChildCount() - 1).findViewById(R.id.title_action).setVisibility(View.GONE);
                    }
                    if (action.getIcon(this, false).isEmpty()) {
                        actionContainer.getChildAt(actionContainer.getChildCount() - 1).findViewById(R.id.icon_action).setVisibility(View.GONE);
                    }

                    TextViewPlus title = (TextViewPlus) actionContainer.getChildAt(actionContainer.getChildCount() - 1).findViewById(R.id.title_action);
                    TextViewPlus icon = (TextViewPlus) actionContainer.getChildAt(actionContainer.getChildCount() - 1).findViewById(R.id.icon_action);
                    LinearLayout container = (LinearLayout) actionContainer.getChildAt(actionContainer.getChildCount() - 1);


                    // The share action's icon fills the item's height instead of wrapping its
                    // content.
                    if (action.getName().equals("share")) {
                        icon.setLayoutParams(new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.MATCH_PARENT
                        ));
                    }

                    if (action.getTitle() != null) {
                        title.setText("" + action.getTitle());
                        title.setVisibility(View.VISIBLE);
                    } else {
                        title.setText("");
                    }


                    // action.icon is read as a hex code point, so f00c becomes one character. A
                    // bad code is logged and the previous text stays. The text set here is
                    // replaced by getIcon near the end of the loop.
                    if (action.icon != null && !action.icon.isEmpty()) {
                        try {
                            icon.setText(String.valueOf((char) Integer.decode("0x" + action.icon.trim()).intValue()));
                            icon.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        icon.setText("");
                    }

                    // The background defaults to #666, and each recognized typeMessage picks its
                    // own color; sucesso and sucesso_nova_senha share one. A null typeMessage
                    // throws here, which ends the loop through the outer catch.
                    String statusBgColor = "#666";

                    if (typeMessage.equals("sucesso")) {
                        statusBgColor = "#46b43b";
                    }
                    if (typeMessage.equals("sucesso_nova_senha")) {
                        statusBgColor = "#46b43b";
                    }
                    if (typeMessage.equals("informativa")) {
                        statusBgColor = "#2494d8";
                    }
                    if (typeMessage.equals("error")) {
                        statusBgColor = "#be2c2c";
                    }
                    if (typeMessage.equals("warning")) {
                        statusBgColor = "#f2a400";
                    }

                    // setBackground exists from API 16; older devices use setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT >= 16) {
                        container.setBackground(createBackground(statusBgColor));
                    } else {
                        container.setBackgroundDrawable(createBackground(statusBgColor));
                    }

                    // Icon and title are white on every item, whatever the background.
                    icon.setTextColor(Utils.parseColor("#FFFFFF"));
                    title.setTextColor(Utils.parseColor("#FFFFFF"));

                    View v = actionContainer.getChildAt(actionContainer.getChildCount() - 1);
                    String iconText = action.getIcon(this, false);
                    icon.setText(iconText);
                    // Each item uses the action's own listener, built with this activity as its
                    // context.
                    v.setOnClickListener(action.getListener(this, null));

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Outline only: a 3 px stroke with radius 80. It is applied to leftButton as well as
     * returned.
     */
    public final GradientDrawable applyStrokeBackground(String color){
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setStroke(3, Utils.parseColor(color));
        gradientDrawable.setCornerRadius(80);
        if (Build.VERSION.SDK_INT >= 16) {
            leftButton.setBackground(gradientDrawable);
        } else {
            leftButton.setBackgroundDrawable(gradientDrawable);
        }
        return gradientDrawable;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the pick result with request code 123 and RESULT_OK is handled; anything else does
        // nothing.
        if (requestCode == 123 && resultCode == RESULT_OK) {

            try {
                Uri uri = data.getData();
                String fileName;
                String path = null;
                // When the resolver reports no MIME type, the name comes from a file path worked
                // out from the URI. When it reports one, the provider's display name is used.
                if (getContentResolver().getType(uri) == null) {
                    if (Build.VERSION.SDK_INT >= 19) {
                        if (Build.VERSION.SDK_INT < 19


                                || !DocumentsContract.isDocumentUri(this, uri)) {
                            // For non-document URIs, Google Photos content uses its last path
                            // segment, other content URIs use the _data column, and file URIs use
                            // their own path.
                            if ("content".equalsIgnoreCase(uri.getScheme())) {
                                if ("com.google.android.apps.photos.content".equals(uri.getAuthority())) {
                                    path = uri.getLastPathSegment();
                                } else {
                                    path = getDataColumn(this, uri, null, null);
                                }
                            } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                                path = uri.getPath();
                            }
                        } else if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                            // A document id such as primary:Download/a.pdf splits at the colon
                            // into volume and relative path. That gives the external storage root
                            // plus /Download/a.pdf. Other volumes leave path null.
                            String docId = DocumentsContract.getDocumentId(uri);
                            String split[] = docId.split(":");

                            if ("primary".equalsIgnoreCase(split[0])) {
                                path = Environment.getExternalStorageDirectory() + "/" + split[1];
                            }
                        } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {

                            // The downloads document id is parsed as a number and appended to the
                            // public downloads URI. A non-numeric id throws and is logged by the
                            // outer catch.
                            String id = DocumentsContract.getDocumentId(uri);
                            Uri contentUri = ContentUris.withAppendedId(
                                    Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));

                            path = getDataColumn(this, contentUri, null, null);
                        } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                            // An id such as image:42 selects the image store with _id=42. Any type
                            // other than image, video or audio leaves contentUri null.
                            String docId = DocumentsContract.getDocumentId(uri);
                            String split[] = docId.split(":");
                            String type = split[0];

                            Uri contentUri = null;
                            if ("image".equals(type)) {
                                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                            } else if ("video".equals(type)) {
                                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                            } else if ("audio".equals(type)) {
                                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                            }

                            String selection = "_id=?";
                            String selectionsArgs[] = new String[]{
                                    split[1]
                            };

                            path = getDataColumn(this, contentUri, selection, selectionsArgs);
                        }
                    } else {
                        path = uri.getPath();
                    }

                    // When no path was found, the whole URI string is used as the name.
                    if (path == null) {
                        fileName = uri.toString();
                    } else {
                        fileName = new File(path).getName();
                    }
                } else {
                    Uri returnUri = data.getData();
                    Cursor returnCursor =
                            getContentResolver().query(returnUri, null, null, null, null);

                    // Only the first row is read for the display name.
                    int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
                    returnCursor.moveToFirst();
                    fileName = returnCursor.getString(nameIndex);
                    String size = Long.toString(returnCursor.getLong(sizeIndex));
                }


                getExternalFilesDir(null);
                String targetPath = getExternalFilesDir(null).toString();

                try {
                    // Canonical paths resolve .. segments, so a name such as ../x lands outside
                    // the target directory and fails the prefix check. The IOException is logged
                    // by the catch below, and nothing is copied or opened.
                    File targetFile = new File(targetPath + "/" + fileName);
                    if (!targetFile.getCanonicalPath().startsWith(
                            new File(targetPath).getCanonicalPath() + File.separator)) {
                        throw new IOException("Invalid file name: " + fileName);
                    }

                    // Copy the bytes from the picked content to the target file
                    copyUriToFile(targetFile, uri, MessageActivity.this);
                    Intent openFile = new Intent(Intent.ACTION_VIEW);
                    Uri outUri;
                    String mime = "image/*";
                    // Names ending in pdf open as application/pdf; every other name is offered as
                    // an image.
                    if (fileName.endsWith("pdf")) {
                        mime = "application/pdf";
                        outUri = Uri.fromFile(targetFile);
                    } else {
                        outUri = Uri.fromFile(targetFile);
                    }
                    openFile.setDataAndType(outUri, mime);
                    // NO_HISTORY keeps the viewer out of the back stack once the user leaves it.
                    openFile.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    Intent chooser = Intent.createChooser(openFile, "Abrir com");
                    try {
                        startActivity(chooser);
                        // The message screen closes only after a viewer has started.
                        finish();
                    } catch (ActivityNotFoundException e) {
                        // No app can open the file; stay on this screen
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns the _data column of the first matching row, or null when the query gives no cursor
     * or no rows. The cursor is closed in every case.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {

        Cursor cursor = null;
        String column = "_data";
        String projection[] = {column};

        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(columnIndex);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Copies in 1024-byte chunks until read returns no more bytes. Read and write errors are
     * logged rather than thrown, so the caller goes on to open whatever was written. Both streams
     * are closed in finally.
     */
    private static void copyUriToFile(File file, Uri ur, Context context) throws IOException {
        InputStream inp = null;
        OutputStream out = null;
        try {
            inp = context.getContentResolver().openInputStream(ur);
            out = new FileOutputStream(file);


            byte[] buff = new byte[1024];
            int read = 0;
            while ((read = inp.read(buff)) > 0) {
                out.write(buff, 0, read);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            inp.close();
            out.close();
        }
    }

    // Turns a hexadecimal code such as "f00c" into its single icon character.
    public static String decodeIconChar(String iconText) {
        // Null input, or text that is not valid hex, gives an empty string. The char cast keeps
        // only the low 16 bits, so 1f600 becomes U+F600.
        String result = "";
        if (iconText != null) {
            try {
                int i = Integer.decode("0x" + iconText.trim());
                char c = (char) i;
                result = String.valueOf(c);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    @Override
    public void onBackPressed() {
        // While FrameworkApp.badRequestSeen is true, the back key is ignored and the screen stays
        // open.
        if (FrameworkApp.badRequestSeen == false) {
            super.onBackPressed();
        }
    }

    @Override
    public void showLoading(boolean b) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
