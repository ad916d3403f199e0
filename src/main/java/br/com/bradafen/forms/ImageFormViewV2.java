/*
 * Shows an image field of a dynamic form as a grid of photo slots backed by a SubFormDTO. It turns
 * the subform's stored value into a list of image URLs and keeps that value in step as slots are
 * added or filled. bind stores the rule settings and ids, then bindContent fills the subform's
 * image list and setAdapter builds the grid adapter over that same list, so the field, the adapter
 * and the subform value all share one list. Tapping an empty slot records its position and starts
 * the image activity through the hosting FormViewsCallback, and actvResult later hands the
 * returned image to the adapter at that recorded position. In revision mode a tap opens a viewer
 * instead.
 */
package br.com.bradafen.forms;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.bradafen.forms.ws.ActivityResultTarget;
import br.com.bradafen.forms.ws.FormViewsCallback;
import br.com.bradafen.forms.ws.PhotoRequestDTO;
import br.com.bradafen.forms.ws.SubFormDTO;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.gui.AdicionarImagemActivity_;
import br.com.bradafen.gui.PopupViewImageActivity_;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.prefs.AppPrefsCripto;

import java.util.ArrayList;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.image_form)
public class ImageFormViewV2 extends FormView implements ActivityResultTarget {

    private final String IDENTIFIER_PEDIDO_MEDICO = "imgPedidoMedico";
    private final String IDENTIFIER_CARTEIRINHA = "imgCarterinha";
    /**
     * Image-origin values; callCamera forwards the subform's origin string unchanged as the
     * origemImage extra.
     */
    public static final String ORIGEM_IMAGE_ALL = "All";
    public static final String ORIGEM_IMAGE_GALERY = "Galery";
    public static final String ORIGEM_IMAGE_CAMERA = "Camera";
    public static final String ORIGEM_IMAGE_IMAGE_OR_GALARY = "Both";
    public static final String ORIGEM_IMAGE_GALLERY_APP = "GalleryApp";
    public static final String ORIGEM_IMAGE_GALLERY_DEVICE = "GalleryDevice";
    Context context;
    /**
     * Column count applied to the grid in bind.
     */
    int numColumns = 3;
    @ViewById
    GridView gvImgGrid;
    @ViewById
    TextView tvDescricaoForm;
    @ViewById
    TextView tvError;
    @ViewById
    RepeatButtonView btnRepeat;
    @Bean
    AppPrefsCripto prefs;

    ImageGridAdapterV2 adapter;

    /**
     * Slot index saved when a slot is tapped and read by actvResult to place the returned image,
     * so only the latest tapped slot is tracked.
     */
    int mClickPosition;

    String companyColor;
    /**
     * Copied from the subform's max repetition in bind; addNewImage lets the list grow to
     * maxImages + 1 entries.
     */
    int maxImages = 0;
    /**
     * Minimum slot count; bind treats a subform minimum of 0 as 1.
     */
    int minImage = 0;
    private boolean isRevision;
    private boolean hasRepeat;
    private String appCompanyId;
    private String attendanceId;
    boolean editMode;
    /**
     * Set when the visibility rule hides the field at bind time.
     */
    private boolean isWhenOnly = false;

    public ImageFormViewV2(Context context, String companyColor) {
        super(context);
        this.context = context;
        this.companyColor = companyColor;
    }

    /**
     * Builds subForm's image list from subForm.getValue() and then writes the list back as the
     * value, so value and slots match. Outside revision only the first value entry is read and
     * split on "|"; in revision every entry is used.
     */
    private void bindContent(){
        String[] arrayString = null;

        if (subForm.getListaImages() == null) {
            subForm.setListaImages(new ArrayList<String>());
        }
        if (subForm.getValue() != null && subForm.getValue().length > 0) {

            ArrayList<String> imagesUrl = new ArrayList<>();
            if (!isRevision && subForm.getValue()[0] != null) {
                arrayString = subForm.getValue()[0].split("\\|");

                if (subForm.getValue()[0].contains("|") || !subForm.getValue()[0].startsWith("http") && subForm.getValue()[0].toLowerCase().startsWith("img")) {

                    if (arrayString != null && arrayString.length > 0) {

                        for (String img : arrayString) {
                            String imgUrl = "";

                            if (img.startsWith("http://") || img.startsWith("https://")) {
                                imgUrl = img.toLowerCase();
                            }

                            // Each name is matched case-insensitively against the loaded
                            // attachment photos and uses that photo's link; if photos are loaded
                            // but none matches, a non-http name keeps an empty URL and is dropped
                            // below.
                            if(FormDinamicoActivity.attachmentsDTO != null && FormDinamicoActivity.attachmentsDTO.getPhotos() != null && FormDinamicoActivity.attachmentsDTO.getPhotos().length > 0) {
                                for (PhotoRequestDTO photo : FormDinamicoActivity.attachmentsDTO.getPhotos()) {
                                    if (photo.getName() != null && photo.getName().equalsIgnoreCase(img)) {
                                        if (photo.getLink() != null) {
                                            imgUrl = photo.getLink();
                                        }
                                        break;
                                    }
                                }
                            }else {
                                // Without loaded photos, the URL is assembled from the lowercased
                                // app id, appCompanyId, attendanceId and the lowercased image
                                // name.
                                imgUrl = "https://photos.example/" + prefs.getAppId().toLowerCase() + "/"
                                        + appCompanyId + "/attendance/"
                                        + attendanceId + "/photo/" + img.toLowerCase();

                            }
                            // Drops empty results and URLs with no name part; "a.jpg||b.jpg"
                            // splits into an empty middle entry whose URL ends in "photo/" and is
                            // skipped.
                            if (!imgUrl.endsWith("photo/") && !imgUrl.isEmpty()) {
                                subForm.getListaImages().add(imgUrl);
                            }


                        }
                    }
                } else if (arrayString != null && arrayString.length > 0) {
                    for (String img : arrayString) {
                        String imgUrl = "";
                        if (img.startsWith("http")) {
                            imgUrl = img.toLowerCase();
                        }
                        if (!imgUrl.isEmpty()) {
                            subForm.getListaImages().add(imgUrl);
                        }
                    }
                }
            } else if (isRevision) {
                for (String img : subForm.getValue()) {
                    if (img != null && !img.equals("repeat_buttom")) {
                        String imgUrl = img;
                        if (!img.startsWith("http") && !img.startsWith("file://") && !img.startsWith("content://")) {
                            imgUrl = "https://photos.example/" + prefs.getAppId().toLowerCase() + "/"
                                    + appCompanyId + "/attendance/"
                                    + attendanceId + "/photo/" + img.toLowerCase();
                        }
                        imagesUrl.add(imgUrl);
                    }
                }
                subForm.setListaImages(imagesUrl);
                subForm.setValue(imagesUrl.toArray(new String[0]));
                btnRepeat.setVisibility(View.GONE);
            }
        }else if(subForm.getMinRepetition() > 0 && subForm.getListaImages().size() < subForm.getMinRepetition() && !isRevision) {
            while (subForm.getListaImages().size() < subForm.getMinRepetition()) {
                subForm.getListaImages().add(null);
            }
        }

        // Repeat button stays available only while slots are fewer than the maximum and not in
        // revision; with max 3 and 2 slots it is shown.
        if (subForm.getMaxRepetition() > subForm.getListaImages().size() && !isRevision) {
            hasRepeat = true;
            btnRepeat.setVisibility(View.VISIBLE);
        } else {
            hasRepeat = false;
            btnRepeat.setVisibility(View.GONE);
        }

        // Nulls are copied too, so empty slots stay in the value.
        String[] myList = new String[subForm.getListaImages().size()];
        myList = subForm.getListaImages().toArray(myList);

        subForm.setValue(myList);
    }

    /**
     * Creates a new adapter over the shared list on every call; addNewImage calls it again to
     * redraw after adding a slot. Any exception is printed and the grid keeps its previous
     * adapter.
     */
    private void setAdapter(){
        try {
            adapter = new ImageGridAdapterV2(getContext(), subForm.getListaImages(), getDescImg(), isRevision, companyColor, subForm, false, subForm.getRuleConfig().getReadOnlyBehavior(), subForm.getMaxRepetition(), subForm.getMinRepetition(), false, false, hasRepeat, this);

            adapter.notifyDataSetChanged();

            gvImgGrid.setAdapter(adapter);

            gvImgGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long arg3) {

                    // Permissions are checked on every tap; if they are not granted the tap does
                    // nothing here.
                    String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

                    if (Utils.checkPermissions(getContext(), permissions)) {
                        if (!isRevision) {
                            mClickPosition = pos;
                            try {

                                // Only a null or "repeat_buttom" slot starts the camera, after
                                // being reset to null; a pos beyond the list throws and the catch
                                // still starts the camera.
                                if (subForm.getListaImages().get(pos) == null ||
                                        (subForm.getListaImages().get(pos) != null
                                                && subForm.getListaImages().get(pos).equalsIgnoreCase("repeat_buttom"))
                                ) {
                                    subForm.getListaImages().set(pos, null);
                                    callCamera();
                                }
                            } catch (Exception e) {
                                callCamera();
                            }
                            // Assumes each grid item view is an ItemImgFormViewV2; it shows the
                            // card and delete control and hides the repeat overlay even when the
                            // slot already had an image.
                            ItemImgFormViewV2 itemClick = (ItemImgFormViewV2) view;
                            itemClick.card.setVisibility(View.VISIBLE);
                            itemClick.flRepeat.setVisibility(GONE);
                            itemClick.ivDelete.setVisibility(View.VISIBLE);
                        } else {

                            // Revision mode opens the full-screen viewer with the slot's URL.
                            PopupViewImageActivity_.builder(getContext()).withUrl(subForm.getListaImages().get(pos)).start();
                        }
                    }

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void accessibility() {

    }

    /**
     * Leaves the view unbound; the five-argument overload does the actual binding.
     */
    @Override
    public void bind(SubFormDTO subForm, SubFormDTO pai) {

    }

    /**
     * Order matters: subForm must be set before analizeRules and the visibility check, the ids
     * before bindContent builds URLs from them, and bindContent before setAdapter so the adapter
     * wraps the filled list.
     */
    public void bind(SubFormDTO subForm, SubFormDTO pai, String appCompanyId, String attendanceId, boolean revision) {
        this.subForm = subForm;
        this.analizeRules(pai);
        this.isRevision = revision;
        this.appCompanyId = appCompanyId;
        this.attendanceId = attendanceId;

        // Hiding here fires onVisibilityChanged before setAdapter has run, so adapter is still
        // null there and the exception is caught.
        if(!this.subForm.getRuleConfig().checkVisible(subForm, pai)){
            setVisibility(GONE);
            this.isWhenOnly = true;
        }

        try {
            maxImages = subForm.getMaxRepetition();
            // Writes a minimum of at least 1 back to the subform, so an empty field always gets at
            // least one empty slot in bindContent.
            minImage = subForm.getMinRepetition() != 0 ? subForm.getMinRepetition() : 1;
            this.subForm.setMinRepetition(minImage);
        } catch (Exception e) {
           e.printStackTrace();
        }

        gvImgGrid.setNumColumns(numColumns);
        tvDescricaoForm.setText(subForm.getTitle());
        gvImgGrid.setFocusable(false);

        this.bindContent();
        this.setAdapter();

        validateReadOnly();
        accessibility();
    }

    @Override
    public void hideError() {
        tvError.setVisibility(View.GONE);
    }

    @Override
    public void showError(String message) {
        tvError.setText(message);
        tvError.setVisibility(View.VISIBLE);
    }

    /**
     * When the view becomes GONE and the rule's visible behavior is "WhenOnly", every filled slot
     * is given an empty Uri through the adapter.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        if (visibility == GONE) {
            try {
                String s = "" +visibility;
                if (subForm != null && subForm.getListaImages() != null && (subForm.getRuleConfig() != null && subForm.getRuleConfig().getVisibleBehavior().equals("WhenOnly"))) {

                    for (int i = 0; i < subForm.getListaImages().size(); i++) {
                        if (subForm.getListaImages().get(i) != null)
                            adapter.addImage(i, Uri.parse(""));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Works only when the context implements FormViewsCallback; this view is passed as the result
     * target so the image comes back to actvResult. Otherwise a toast is shown and any failure to
     * show it is ignored.
     */
    public void callCamera() {

        if (context != null && context instanceof FormViewsCallback) {

            FormViewsCallback act = (FormViewsCallback) context;
            Intent intent = new Intent(context, AdicionarImagemActivity_.class);
            intent.putExtra("ReturnUri", true);
            intent.putExtra("companyColor", companyColor);

            if(subForm != null && subForm.getOriginImage() != null && !subForm.getOriginImage().isEmpty()){
                intent.putExtra("origemImage", subForm.getOriginImage());
            }


            act.startActvForResult(intent, this);
        } else {

            try {
                Toast.makeText(getContext(), getContext().getString(R.string.msg_problema_camera), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {

            }

        }
    }

    public void showRepeatButton() {
        btnRepeat.setVisibility(View.VISIBLE);
    }

    /**
     * Requires setAdapter to have run, as it writes straight to adapter.
     */
    public void putImage(int image, Uri uri) {

        adapter.addImage(image, uri);
    }

    /**
     * Reads the "BitmapImage" extra first as a Uri and otherwise as a String and places it at
     * mClickPosition; the error text is hidden even when neither is present.
     */
    @Override
    public void actvResult(Intent data) {

        Uri uri;
        if (data.getParcelableExtra("BitmapImage") != null) {
            uri = data.getParcelableExtra("BitmapImage");
            putImage(mClickPosition, uri);
        } else if (data.getExtras().getString("BitmapImage") != null) {
            String tempUri = data.getExtras().getString("BitmapImage");
            putImage(mClickPosition, tempUri);
        }

        if (tvError.getVisibility() == View.VISIBLE) {
            hideError();
        }
    }

    /**
     * With maxImages 3 and 3 slots, a fourth null slot is added and the button is hidden because
     * size reached 4; the value is rewritten and the adapter rebuilt to show the new slot.
     */
    @Click(R.id.btn_repeat)
    public void addNewImage() {
        if (subForm.getListaImages() != null) {
            if (subForm.getListaImages().size() < maxImages + 1) {
                subForm.getListaImages().add(null);
                if (subForm.getListaImages().size() >= maxImages + 1) {
                    btnRepeat.setVisibility(View.GONE);
                }
            }
            String[] myList = new String[subForm.getListaImages().size()];
            myList = subForm.getListaImages().toArray(myList);
            subForm.setValue(myList);
            setAdapter();
        }
    }

    /**
     * Only the "Always" read-only value disables the grid here.
     */
    public void validateReadOnly(){
        if(subForm.getRuleConfig().getReadOnlyBehavior().equals("Always")){
            gvImgGrid.setEnabled(false);
        }
    }

    /**
     * The placeholder text is handed to the adapter as the image description.
     */
    public String getDescImg() {
        return subForm.getPlaceholder();
    }

    public void putImage(int image, String uri) {
        adapter.addImage(image, uri);
    }

    public void setEditMode(boolean b) {
        editMode = b;
    }
}
