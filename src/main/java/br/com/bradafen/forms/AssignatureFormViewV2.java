/*
 * Shows a form field that collects signatures as a grid of image slots and keeps the subform's
 * signature list and value array in step. bind stores the subform and the context ids and applies
 * the visibility rule and the repetition limits. It then runs bindContent to fill the list,
 * setAdapter to build the grid and validateReadOnly. Tapping an empty slot records its position in
 * mClickPosition and starts the signature screen through the hosting FormDinamicoActivity, and
 * actvResult later puts the returned path into that same slot. In revision mode slots only open a
 * viewer, and the repeat button, which appends an empty slot, stays hidden.
 */
package br.com.bradafen.forms;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.bradafen.forms.ws.ActivityResultTarget;
import br.com.bradafen.forms.ws.AssinaturaRequestDTO;
import br.com.bradafen.forms.ws.FormViewsCallback;
import br.com.bradafen.forms.ws.SubFormDTO;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.gui.AdicionarImagemActivity_;
import br.com.bradafen.gui.AssinaturaActivity_;
import br.com.bradafen.gui.PopupViewImageActivity_;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.prefs.AppPrefsCripto;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * The fields marked ViewById are assigned only after the image_form layout has been inflated into
 * this view, so none of them may be touched before that.
 */
@EViewGroup(R.layout.image_form)
public class AssignatureFormViewV2 extends FormView implements ActivityResultTarget {

    public static final String ORIGEM_IMAGE_CAMERA = "Camera";
    public static final String ORIGEM_IMAGE_GALERY = "Galery";
    public static final String ORIGEM_IMAGE_ALL = "All";
    public static final String ORIGEM_IMAGE_IMAGE_OR_GALARY = "Both";
    public static final String ORIGEM_IMAGE_GALLERY_APP = "GalleryApp";
    public static final String ORIGEM_IMAGE_GALLERY_DEVICE = "GalleryDevice";

    final private String IDENTIFIER_PEDIDO_MEDICO = "imgPedidoMedico";
    final private String IDENTIFIER_CARTEIRINHA = "imgCarterinha";
    @ViewById
    RepeatButtonView btnRepeat;
    @ViewById
    GridView gvImgGrid;
    @ViewById
    TextView tvDescricaoForm;
    @ViewById
    TextView tvError;


    /**
     * Replaced by a new instance on every setAdapter call; putImage and onVisibilityChanged always
     * work on whichever instance is current.
     */
    ImageGridAdapterV2 adapter;

    int numColumns = 3;
    String companyColor;
    boolean editMode;
    private String uriAssinatura;
    /**
     * Grid position of the last tapped slot; actvResult writes the returned signature there, so it
     * must not change between starting the signature screen and receiving its result.
     */
    int mClickPosition;
    /**
     * Both limits come from the subform in bind; a subform minimum of 0 becomes 1 and is written
     * back to the subform.
     */
    int maxImages = 0;
    int minImage = 0;

    /**
     * Set when the visibility rule hides the field during bind.
     */
    private boolean isWhenOnly = false;
    Context context;
    @Bean
    AppPrefsCripto prefs;
    private String attendanceId;
    /**
     * True outside revision mode while the list is shorter than the maximum; it decides whether
     * the repeat button shows and is passed to the adapter.
     */
    private boolean hasRepeat;
    private boolean isRevision;
    private String appCompanyId;


    public AssignatureFormViewV2(Context context, String companyColor) {
        super(context);
        this.context = context;
        this.companyColor = companyColor;
    }

    public void accessibility() {}

    @Override
    public void actvResult(Intent result) {
        // A null result leaves the slot and any shown error untouched.
        if (result != null) {
            Uri uriImagem = Uri.parse("file://" + result.getStringExtra("uriAssinatura"));
            putImage(mClickPosition, uriImagem);
            if (tvError.getVisibility() == View.VISIBLE)
                hideError();
        }
    }

    /**
     * Appends one empty slot while the list holds fewer than maxImages + 1 entries, and hides the
     * button once that count is reached. With maxImages 3, a list of size 3 grows to 4 and the
     * button goes away. The value array is refreshed and the grid rebuilt even when nothing was
     * added.
     */
    @Click(R.id.btn_repeat)
    public void addNewImage() {
        if (subForm.getListaAssinaturas() != null) {
            if (subForm.getListaAssinaturas().size() < (maxImages + 1)) {
                subForm.getListaAssinaturas().add(null);
                if (subForm.getListaAssinaturas().size() >= (maxImages + 1)) {
                    btnRepeat.setVisibility(View.GONE);
                }
            }

            // Copying the list into the value array keeps the submitted value in step with the
            // grid, including nulls for empty slots.
            String[] stringArray = new String[subForm.getListaAssinaturas().size()];
            stringArray = subForm.getListaAssinaturas().toArray(stringArray);
            subForm.setValue(stringArray);
            setAdapter();
        }
    }

    /**
     * Does nothing when the field is always read-only; in that case validateReadOnly has also
     * disabled the grid.
     */
    void addSignature() {
        if (!validateReadOnly()) {
            // In revision mode the first stored signature, or an empty URL when there is none, is
            // shown in the viewer instead of capturing a new one.
            if (isRevision) {
                if (subForm.getListaAssinaturas() == null)
                    subForm.setListaAssinaturas(new ArrayList<String>());

                String image =
                        subForm.getListaAssinaturas().size() > 0 &&
                                subForm.getListaAssinaturas().get(0) != null ?
                                subForm.getListaAssinaturas().get(0) : "";

                PopupViewImageActivity_.builder(getContext())
                        .withUrl(image)
                        .start();
            } else {
                // The screen is started through the hosting activity with this view as the result
                // target, so actvResult gets the answer; the context must be a
                // FormDinamicoActivity or the cast fails.
                Intent intent = new Intent(getContext(), AssinaturaActivity_.class);
                intent.putExtra("companyColor", companyColor);
                intent.putExtra("uriAssinatura", uriAssinatura);
                ((FormDinamicoActivity) getContext()).startActvForResult(intent, this);
            }
        }
    }

    /**
     * The two-argument form required by FormView does nothing; callers must use the overload that
     * also takes the company and attendance ids.
     */
    @Override
    public void bind(SubFormDTO subForm, SubFormDTO formPai) {
    }

    public void bind(SubFormDTO subForm, SubFormDTO formPai, String appCompanyId, String attendanceId, boolean isRevision) {
        // subForm must be set before analizeRules and the visibility check read it, and isRevision
        // and both ids must be set before bindContent builds storage URLs from them.
        this.subForm = subForm;
        analizeRules(formPai);
        this.isRevision = isRevision;
        this.appCompanyId = appCompanyId;
        this.attendanceId = attendanceId;

        // A field hidden by its rule is only made GONE; its content and grid are still bound
        // below.
        if (!this.subForm.getRuleConfig().checkVisible(subForm, formPai)) {
            this.setVisibility(GONE);
            isWhenOnly = true;
        }

        // A failure while reading the limits is only printed and leaves the earlier values, which
        // are both 0 on a first bind.
        try {
            maxImages = subForm.getMaxRepetition();
            minImage = subForm.getMinRepetition() != 0 ? subForm.getMinRepetition() : 1;
            this.subForm.setMinRepetition(minImage);
        } catch (Exception e) {
            e.printStackTrace();
        }

        gvImgGrid.setNumColumns(numColumns);
        tvDescricaoForm.setText(subForm.getTitle());

        gvImgGrid.setFocusable(false);
        // bindContent must come before setAdapter, which reads the last list entry and hasRepeat.
        bindContent();
        setAdapter();
        validateReadOnly();
        accessibility();
    }

    /**
     * Opens the image picker only when the context implements FormViewsCallback, with this view
     * receiving the result; otherwise a short toast reports a camera problem.
     */
    public void callCamera() {
        if (context != null && context instanceof FormViewsCallback) {
            FormViewsCallback callback = ((FormViewsCallback) context);
            Intent camera = new Intent(context, AdicionarImagemActivity_.class);
            camera.putExtra("ReturnUri", true);
            camera.putExtra("companyColor", companyColor);
            // The origin extra is sent only for a non-empty origin and is left out otherwise.
            if (subForm != null && subForm.getOriginImage() != null && !subForm.getOriginImage().isEmpty()) {
                camera.putExtra("origemImage", subForm.getOriginImage());
            }
            callback.startActvForResult(camera, this);
        } else {
            Toast.makeText(getContext(), getContext().getString(R.string.msg_problema_camera), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Encodes the bitmap as lossless PNG in Base64 with default flags, which wrap lines; a null
     * bitmap yields an empty string and an exception while encoding yields null.
     */
    public String getBase64ToUpLoad(Bitmap bitmap) {
        if (bitmap != null) {
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                byte[] byteArray = baos.toByteArray();
                return Base64.encodeToString(byteArray, Base64.DEFAULT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            return "";
        }
        return null;
    }

    /**
     * Encodes the raw pixel bytes in the bitmap's own pixel format, with no header, so decoding
     * them needs the width, height and config from elsewhere.
     */
    public String getBase64WithNoCompress(Bitmap bitmap) {
        ByteBuffer byteBuffer = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(byteBuffer);
        byte[] byteArray = byteBuffer.array();
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    /**
     * The subform placeholder is passed to the adapter as the slot description.
     */
    public String getDescImg() {
        return subForm.getPlaceholder();
    }

    @Override
    public void hideError() {
        tvError.setVisibility(GONE);
    }

    @Override
    protected void onVisibilityChanged(final View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // When the view turns GONE under the WhenOnly rule, each filled slot is passed to the
        // adapter with an empty URI; any exception is only printed.
        if (visibility == GONE) {
            try {
                if (subForm != null &&
                        subForm.getListaAssinaturas() != null &&
                        subForm.getRuleConfig() != null) {

                    String visibleBehavior = subForm.getRuleConfig().getVisibleBehavior();

                    if (visibleBehavior.equals("WhenOnly")) {
                        for (int i = 0; i < subForm.getListaAssinaturas().size(); i++) {
                            if (subForm.getListaAssinaturas().get(i) != null) {
                                adapter.addImage(i, Uri.parse(""));
                            }
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Both overloads forward to the current adapter, so setAdapter must have run first.
     */
    public void putImage(int index, Uri uri) {
        adapter.addImage(index, uri);
    }

    public void putImage(int index, String uri) {
        adapter.addImage(index, uri);
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    public void showError(String msg) {
        tvError.setText(msg);
        tvError.setVisibility(VISIBLE);
    }

    public void showRepeatButton() {
        btnRepeat.setVisibility(VISIBLE);

    }

    /**
     * Returns true and disables the grid only for the Always rule; any other value leaves the
     * grid's enabled state as it was.
     */
    public boolean validateReadOnly() {
        String readOnlyBehavior = subForm.getRuleConfig().getReadOnlyBehavior();
        if (readOnlyBehavior.equals("Always")) {
            gvImgGrid.setEnabled(false);


            return true;
        }
        return false;
    }

    /**
     * Fills the signature list from the subform value and then writes the list back as the value.
     * A revision keeps the stored entries, while a capture parses only the first entry into names.
     * With no stored value the list is padded to the minimum.
     */
    private void bindContent() {
        if (subForm.getListaAssinaturas() == null)
            subForm.setListaAssinaturas(new ArrayList<String>());
        if (subForm.getValue() != null && subForm.getValue().length > 0) {
            if (isRevision) {
                ArrayList<String> list = new ArrayList<>();
                for (String signature : subForm.getValue()) {
                    // The repeat_buttom marker and null entries are dropped from a revision, so
                    // only real signatures reach the viewer.
                    if (signature != null && !signature.equals("repeat_buttom")) {
                        String url = signature;
                        // Bare file names are turned into full storage URLs
                        if (!signature.startsWith("http") &&
                                !signature.startsWith("file://") &&
                                !signature.startsWith("content://")) {
                            // The storage URL joins the lower-cased app id, the company id and the
                            // attendance id with the lower-cased name under a signatures folder.
                            url = "https://storage.example/" + prefs.getAppId().toLowerCase() + "/" + appCompanyId + "/attendance/" + attendanceId + "/signatures/" + url.toLowerCase();
                        }
                        list.add(url);
                    }
                }
                subForm.setListaAssinaturas(list);
                subForm.setValue(list.toArray(new String[0]));
                btnRepeat.setVisibility(View.GONE);
            } else {
                // Only the first value entry is parsed; for example, Signature1|Signature2 splits
                // into two names.
                if (subForm.getValue()[0] != null) {
                    String[] parts = subForm.getValue()[0].split("\\|");
                    // A single entry without a pipe that starts with http, or does not start with
                    // signature, adds nothing here.
                    if (subForm.getValue()[0].contains("|") || (!subForm.getValue()[0].startsWith("http") && subForm.getValue()[0].toLowerCase().startsWith("signature"))) {
                        for (String url : parts) {
                            String file = "";
                            // When the activity holds shared signature attachments, each name
                            // takes the link of the first attachment whose name matches it
                            // ignoring case. If nothing matches, the result stays an empty string.
                            if (FormDinamicoActivity.attachmentsDTO != null && FormDinamicoActivity.attachmentsDTO.getSignatures() != null && FormDinamicoActivity.attachmentsDTO.getSignatures().length > 0) {
                                AssinaturaRequestDTO[] signaturesList = FormDinamicoActivity.attachmentsDTO.getSignatures();
                                for (AssinaturaRequestDTO signature : signaturesList) {
                                    if (signature.getName() != null && signature.getName().equalsIgnoreCase(url)) {
                                        if (signature.getLink() != null)
                                            file = signature.getLink();
                                        break;
                                    }
                                }
                            } else {
                                file = "https://storage.example/" + prefs.getAppId().toLowerCase() + "/" + appCompanyId + "/attendance/" + attendanceId + "/signatures/" + url.toLowerCase();
                            }

                            // An entry is skipped only when it ends in signatures/ and does not
                            // start with http; an empty string from an unmatched lookup is still
                            // added.
                            if (!file.endsWith("signatures/") || file.startsWith("http"))
                                subForm.getListaAssinaturas().add(file);
                        }
                    }
                }
            }
        } else if ((subForm.getMinRepetition() > 0) && (subForm.getListaAssinaturas().size() < subForm.getMinRepetition()) && !isRevision) {
            // With no stored value, empty slots are added up to the minimum; a minimum of 2 on an
            // empty list adds two nulls.
            int listSize = subForm.getListaAssinaturas().size();
            while (listSize < subForm.getMinRepetition()) {
                subForm.getListaAssinaturas().add(null);
                listSize++;
            }

        }

        // For example, a maximum of 3 with one slot shows the button, while three slots or a
        // revision hide it.
        if ((subForm.getMaxRepetition() > subForm.getListaAssinaturas().size()) && !isRevision) {
            hasRepeat = true;
            btnRepeat.setVisibility(View.VISIBLE);

        } else {
            hasRepeat = false;
            btnRepeat.setVisibility(View.GONE);
        }

        String[] stringArray = new String[subForm.getListaAssinaturas().size()];
        stringArray = subForm.getListaAssinaturas().toArray(stringArray);
        subForm.setValue(stringArray);
    }

    private void addMinimalImages() {
        if (subForm.getListaAssinaturas() == null)
            subForm.setListaAssinaturas(new ArrayList<String>());
        if (subForm.getValue() != null && subForm.getValue().length > 0) {
            if (isRevision) {
                ArrayList<String> list = new ArrayList<>();
                for (String signature : subForm.getValue()) {
                    if (signature != null && !signature.equals("repeat_buttom"))
                        list.add(signature);
                }
                subForm.setListaAssinaturas(list);
                subForm.setValue(list.toArray(new String[0]));
            } else {
                String[] parts = subForm.getValue()[0].split("\\|");
                if (subForm.getValue()[0].contains("|")) {
                    for (String url : parts) {
                        String file = "";
                        if (!url.startsWith("http://") && !url.startsWith("https://")) {
                            file = "https://storage.example/" + prefs.getAppId().toLowerCase() + "/" + appCompanyId + "/attendance/" + attendanceId + "/signatures/" + url.toLowerCase();
                        } else {
                            file = url.toLowerCase();
                        }

                        if (!file.endsWith("signatures/"))
                            subForm.getListaAssinaturas().add(file);
                    }
                }
            }
        }

        if ((subForm.getMinRepetition() > 0) && (subForm.getListaAssinaturas().size() < subForm.getMinRepetition()) && !isRevision) {
            int listSize = subForm.getListaAssinaturas().size();
            while (listSize < subForm.getMinRepetition()) {
                subForm.getListaAssinaturas().add(null);
                listSize++;
            }

        }

        if ((subForm.getMaxRepetition() > subForm.getListaAssinaturas().size()) && !isRevision) {
            subForm.getListaAssinaturas().add(null);
            hasRepeat = true;
        } else {
            hasRepeat = false;
        }

        String[] stringArray = new String[subForm.getListaAssinaturas().size()];
        stringArray = subForm.getListaAssinaturas().toArray(stringArray);
        subForm.setValue(stringArray);
    }

    private void setAdapter() {
        try {
            // When the last slot is empty and repetition is allowed, the value array is refreshed
            // from the list unless the repeat_buttom marker is in it; any exception in this method
            // is only printed.
            if (!isRevision && subForm.getListaAssinaturas().get(subForm.getListaAssinaturas().size() - 1) == null && hasRepeat) {
                if (!subForm.getListaAssinaturas().contains("repeat_buttom")) {
                    String[] stringArray = new String[subForm.getListaAssinaturas().size()];
                    stringArray = subForm.getListaAssinaturas().toArray(stringArray);
                    subForm.setValue(stringArray);
                }
            }

            adapter = new ImageGridAdapterV2(getContext(), subForm.getListaAssinaturas(), getDescImg(), isRevision, companyColor, subForm, false, subForm.getRuleConfig().getReadOnlyBehavior(), subForm.getMaxRepetition(), subForm.getMinRepetition(), true, false, hasRepeat, this);
            adapter.notifyDataSetChanged();
            gvImgGrid.setAdapter(adapter);
            gvImgGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                    // Taps do nothing unless both storage permissions are granted.
                    String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                    if (Utils.checkPermissions(getContext(), permissions)) {
                        if (isRevision) {
                            PopupViewImageActivity_.builder(getContext())
                                    .withUrl(subForm.getListaAssinaturas().get(pos))
                                    .start();
                        } else {
                            mClickPosition = pos;
                            try {
                                // Only an empty slot or one holding the repeat_buttom marker
                                // starts a capture, and the marker is cleared to null first; a
                                // filled slot is not captured again.
                                if (subForm.getListaAssinaturas().get(mClickPosition) == null || (subForm.getListaAssinaturas().get(mClickPosition) != null && subForm.getListaAssinaturas().get(mClickPosition).equalsIgnoreCase("repeat_buttom"))) {
                                    subForm.getListaAssinaturas().set(mClickPosition, null);
                                    addSignature();
                                }
                            } catch (Exception e) {
                                // If reading the slot throws, for example for a position past the
                                // end of the list, the capture starts anyway.
                                addSignature();
                            }

                            // The tapped cell is switched to its filled look whether or not a
                            // capture started, which requires the cell to be an ItemImgFormViewV2.
                            ItemImgFormViewV2 itemImgFormView = (ItemImgFormViewV2) v;
                            itemImgFormView.card.setVisibility(View.VISIBLE);
                            itemImgFormView.flRepeat.setVisibility(View.GONE);
                            itemImgFormView.ivDelete.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
