/*
 * Displays a form field as a grid of image slots whose backing list lives on the bound SubFormDTO,
 * with null entries standing for empty slots. One of the bind methods seeds or rebuilds that list
 * and its matching value array, then installs an ImageGridAdapter and a click listener on the
 * grid. Tapping a slot either appends a new empty slot or opens the image-picking activity through
 * the hosting FormViewsCallback. The picked image comes back in actvResult and is written into the
 * slot remembered in mClickPosition. A bind method must run before any click, result or putImage
 * call, since they all use subForm and adapter.
 */
package br.com.bradafen.forms;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Html;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.bradafen.forms.ws.ActivityResultTarget;
import br.com.bradafen.forms.ws.FormViewsCallback;
import br.com.bradafen.forms.ws.SubFormDTO;
import br.com.bradafen.gui.AdicionarImagemActivity_;
import br.com.bradafen.gui.PopupViewImageActivity_;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.prefs.AppPrefsCripto;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.image_form)
public class ImageFormView extends FormView implements ActivityResultTarget {
    @Bean
    AppPrefsCripto prefs;
    @ViewById
    TextView tvDescricaoForm;
    @ViewById
    RepeatButtonView btnRepeat;
    @ViewById
    TextView tvError;
    @ViewById
    GridView gvImgGrid;
    /**
     * Every bind method applies this as the grid's column count.
     */
    int numColumns = 3;
    /**
     * Replaced on each bind and in addNewImage; putImage and actvResult always write into
     * whichever adapter was installed last.
     */
    ImageGridAdapter adapter;
    Context context;
    String companyColor;
    /**
     * Only one pending pick is tracked, so the result of the activity lands in the slot tapped
     * most recently.
     */
    int mClickPosition;

    /**
     * Copied from the subform's repetition limits in bind and bindEdit; while it stays 0 a tap on
     * the last cell never appends a slot.
     */
    int maxImages = 0;
    int minImage = 0;
    boolean editMode;
    private boolean isWhenOnly = false;

    private final String IDENTIFIER_PEDIDO_MEDICO = "imgPedidoMedico";
    private final String IDENTIFIER_CARTEIRINHA = "imgCarterinha";

    public static final String ORIGEM_IMAGE_CAMERA = "Camera";

    public static final String ORIGEM_IMAGE_GALERY = "Galery";
    public static final String ORIGEM_IMAGE_GALLERY_APP = "GalleryApp";
    public static final String ORIGEM_IMAGE_GALLERY_DEVICE = "GalleryDevice";
    public static final String ORIGEM_IMAGE_IMAGE_OR_GALARY = "Both";
    public static final String ORIGEM_IMAGE_ALL = "All";


    public void setEditMode(boolean isEditMode)
    {
        this.editMode = isEditMode;
    }


    /**
     * The context is kept because callCamera needs it to implement FormViewsCallback; companyColor
     * is handed to every adapter and to the image activity.
     */
    public ImageFormView(final Context context,final String companyColor) {
        super(context);
        this.context=context;
        this.companyColor=companyColor;
    }

    /**
     * Editable binding: a subform whose image list is still null is seeded with empty slots, e.g.
     * min 2 and max 5 gives three nulls, min 3 and max 3 gives three, min 0 gives one.
     */
    public void bind(final SubFormDTO subform,SubFormDTO entidadePai) {
        this.subForm = subform;
        analizeRules(entidadePai);

        // A hidden field is still fully bound, so its slots and value exist if it becomes visible
        // later.
        if(!this.subForm.getRuleConfig().checkVisible(subform,entidadePai)){
            this.setVisibility(GONE);
            isWhenOnly=true;
        }

        maxImages = subform.getMaxRepetition();
        minImage = subform.getMinRepetition();

        gvImgGrid.setNumColumns(numColumns);
        tvDescricaoForm.setText(subform.getTitle());
        gvImgGrid.setFocusable(false);
        // Seeding happens only when no list exists, so binding again keeps images already chosen.
        if(subForm.getListaImages() == null){
            subForm.setListaImages(new ArrayList<String>());
            if(subForm.getMinRepetition() > 0 ){
                for(int i =0; i<subform.getMinRepetition(); i++){
                    subForm.getListaImages().add(null);
                }
                if(subForm.getMinRepetition() < subForm.getMaxRepetition()){
                    subForm.getListaImages().add(null);
                }
            } else {
                subForm.getListaImages().add(null);
            }

            // The value array mirrors the seeded list one to one, all nulls at this point.
            String[] value = new String[subForm.getListaImages().size()];
            value = subForm.getListaImages().toArray(value);
            subForm.setValue(value);
        }
        this.adapter = new ImageGridAdapter(getContext(), subForm.getListaImages(), getDescImg(), false, companyColor,subForm,false,subForm.getRuleConfig().getReadOnlyBehavior(),subForm.getMaxRepetition(),subForm.getMinRepetition(),false,false);
        adapter.notifyDataSetChanged();
        gvImgGrid.setAdapter(adapter);
        gvImgGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {

                // A tap on the last cell while the list is below maxImages only appends a slot;
                // e.g. max 5, size 3, tapping index 2 grows the list to 4 and returns without
                // opening the picker.
                if (position == subForm.getListaImages().size() - 1 && subForm.getListaImages().size() < maxImages) {
                    mClickPosition = position;
                    addNewImage();
                    return;
                } else {
                    mClickPosition = position;
                    // Otherwise the picker opens only when the cell's delete icon is not on
                    // screen; the cell's card is then shown and its repeat frame hidden.
                    View ivDelete = view.findViewById(R.id.iv_delete);
                    if(!ivDelete.isShown()) {
                        callCamera();
                    }
                }
                ItemImgFormView item = (ItemImgFormView) view;
                item.card.setVisibility(VISIBLE);
                item.flRepeat.setVisibility(GONE);
            }
        });

        validateReadOnly();
        accessibility();

    }

    public void accessibility(){
    }

    public void validateReadOnly(){
        // Only the "Always" read-only behaviour disables the whole grid; other values leave it
        // clickable.
        if(subForm.getRuleConfig().getReadOnlyBehavior().equals("Always")) {
            gvImgGrid.setEnabled(false);
        }
    }

    /**
     * The picking activity reports back through startActvForResult with this view as the target,
     * which delivers the result to actvResult; the subform's origin is forwarded only when
     * non-empty.
     */
    public void callCamera() {
        if (context != null && context instanceof FormViewsCallback) {
            FormViewsCallback formViewsCallback = (FormViewsCallback) context;
            Intent it = new Intent(context, AdicionarImagemActivity_.class);
            it.putExtra("ReturnUri", true);
            it.putExtra("companyColor", companyColor);
            if(subForm != null && subForm.getOriginImage() != null && !subForm.getOriginImage().isEmpty()) {
                it.putExtra("origemImage",subForm.getOriginImage());
            }
            formViewsCallback.startActvForResult(it, this);
        } else {
            // Without a FormViewsCallback host a short toast is shown instead, and any exception
            // from showing it is ignored.
            try {
                Toast.makeText(getContext(), getContext().getString(R.string.msg_problema_camera), Toast.LENGTH_SHORT).show();
            }catch (Exception ex){}
        }
    }

    /**
     * Appends an empty slot while the size is at most maxImages, refreshes the value array, and
     * installs a new adapter with an empty read-only behaviour; the grid's click listener survives
     * because it belongs to the grid, not the adapter.
     */
    public void addNewImage() {

        if (subForm.getListaImages() != null) {
            int currentSize = subForm.getListaImages().size();
            if(currentSize < (maxImages+1)){
                subForm.getListaImages().add(null);
            }
            String[] value = new String[subForm.getListaImages().size()];
            value = subForm.getListaImages().toArray(value);
            subForm.setValue(value);
            adapter = new ImageGridAdapter(getContext(), subForm.getListaImages(), getDescImg(), false, companyColor,subForm,false,"",subForm.getMaxRepetition(),subForm.getMinRepetition(),false,false);
            gvImgGrid.setAdapter(adapter);
        }

    }


    /**
     * The subform's placeholder serves as the description text of empty cells.
     */
    public String getDescImg() {
        return subForm.getPlaceholder();
    }


    /**
     * The result carries the image under "BitmapImage" either as a Uri or as a string; the Uri
     * form is checked first, and a shown error is hidden once a result arrives.
     */
    @Override
    public void actvResult(Intent data) {
        if (data.getParcelableExtra("BitmapImage") != null) {
            putImage(mClickPosition, (Uri) data.getParcelableExtra("BitmapImage"));
        } else if (data.getExtras().getString("BitmapImage") != null) {
            putImage(mClickPosition, data.getExtras().getString("BitmapImage"));
        }

        if (tvError.getVisibility() == View.VISIBLE)
            hideError();

    }

    /**
     * Display-only binding from a '|'-joined list, e.g. "a.jpg|b.jpg" gives two cells; the pipe is
     * escaped because split takes a regex. The adapter is read-only "Always" with zero limits, and
     * a tap opens the popup viewer on the entry at that position.
     */
    public void bind(String imagepath) {
        final String[] imagesList = imagepath.split("\\|");

        gvImgGrid.setNumColumns(numColumns);
        gvImgGrid.setVerticalSpacing(5);
        gvImgGrid.setHorizontalSpacing(5);
        tvDescricaoForm.setText("");
        gvImgGrid.setFocusable(false);

        ArrayList<String> listaImagesJson = new ArrayList<>(Arrays.asList(imagesList));

        this.adapter = new ImageGridAdapter(getContext(), listaImagesJson, "", true, this.companyColor, this.subForm, false,"Always",0,0,false,false);
        gvImgGrid.setAdapter(adapter);

        gvImgGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {
                PopupViewImageActivity_.builder(getContext()).withUrl(imagesList[position]).start();
            }
        });

        // The repeat button is hidden because this binding never adds slots.
        btnRepeat.setVisibility(View.GONE);
    }

    public void putImage(int position, Uri imagem) {
        adapter.addImage(position, imagem);
    }

    public void putImage(int position, String imagem) {
        adapter.addImage(position, imagem);
    }

    /**
     * When the view turns GONE under the "WhenOnly" visibility rule, each slot that holds an image
     * is overwritten through the adapter with an empty parsed Uri; any exception is printed and
     * swallowed so hiding does not fail.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == GONE) {
            try {
                if (subForm != null && subForm.getListaImages() != null && subForm.getRuleConfig() != null && subForm.getRuleConfig().getVisibleBehavior().equals("WhenOnly")) {
                    for (int i = 0; i < subForm.getListaImages().size(); i++) {
                        if (subForm.getListaImages().get(i) != null) {
                            adapter.addImage(i, Uri.parse(""));
                        }
                    }
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void showError(String mensagem) {
        tvError.setText(mensagem);
        tvError.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideError() {
        tvError.setVisibility(View.GONE);
    }

    /**
     * Editable binding simply delegates to bind. The read-only path copies only the non-null file
     * names into a new list, so empty slots are not shown and the subform's own list is not given
     * to the adapter; its title is rendered as HTML.
     */
    public void bind(SubFormDTO subForm, SubFormDTO entidadePai, boolean isReadOnly) {

        if(!isReadOnly){
            bind(subForm,entidadePai);
        } else {
            this.subForm = subForm;
            if(!this.subForm.getRuleConfig().checkVisible(subForm,entidadePai)){
                this.setVisibility(GONE);
                isWhenOnly=true;
            }
            gvImgGrid.setNumColumns(numColumns);
            tvDescricaoForm.setText(Html.fromHtml(subForm.getTitle()));

            final ArrayList<String> listaImages = new ArrayList<>();

            if (this.subForm.getListaImages() != null) {
                for (String arquivo : this.subForm.getListaImages()) {
                    if (arquivo != null) {
                        listaImages.add(arquivo);
                    }
                }
            }
            this.adapter = new ImageGridAdapter(getContext(), listaImages, getDescImg(), isReadOnly, companyColor, this.subForm,false,this.subForm.getRuleConfig().getReadOnlyBehavior(),this.subForm.getMaxRepetition(),this.subForm.getMinRepetition(),false,false);
            gvImgGrid.setAdapter(adapter);
        }
        validateReadOnly();
    }

    /**
     * Editing binding: the first value entry holds '|'-joined file names. A relative name is
     * prefixed with the storage folder built from the lowercased app id, idCompany, "attendance",
     * idUsuario and "photo"; e.g. "IMG1.JPG" with company 7 and user 9 ends in
     * "7/attendance/9/photo/img1.jpg". Absolute URLs are only lowercased.
     */
    public void bindEdit(SubFormDTO subForm, SubFormDTO entidadePai, String idCompany, String idUsuario) {
        List<String> listaImagesJson;

        if (subForm.getValue()[0] != null) {
            String imagesRecive[] = subForm.getValue()[0].split("\\|");
            listaImagesJson = new ArrayList<String>();
            for (String string : imagesRecive) {
                // Relative file names are resolved against the photo folder of the attendance
                String imagesBuild="https://blob-storage.example/"
                    + prefs.getAppId().toLowerCase()+"/";

                imagesBuild+=idCompany;
                imagesBuild+="/attendance/";
                imagesBuild+=idUsuario;
                imagesBuild+="/photo/";
                if (!string.startsWith("http://") && !string.startsWith("https://")) {
                      string = imagesBuild+string.toLowerCase();
                } else {
                      string = string.toLowerCase();
                }
                // A relative name that adds nothing to the folder path leaves a string ending in
                // "photo/" and is dropped.
                if (!string.endsWith("photo/")) {
                    listaImagesJson.add(string);
                }
            }
            this.subForm = subForm;
            analizeRules(entidadePai);
            // Visibility is evaluated after rules are analysed; a hidden field is still bound in
            // full.
            if (!this.subForm.getRuleConfig().checkVisible(subForm, entidadePai)) {
                this.setVisibility(GONE);
                isWhenOnly = true;
            }

            maxImages = subForm.getMaxRepetition();
            minImage = subForm.getMinRepetition();

            gvImgGrid.setNumColumns(numColumns);
            tvDescricaoForm.setText(subForm.getTitle());
            gvImgGrid.setFocusable(false);


            // Entries ending in "/" become empty slots; the value array is left as received in
            // this branch.
            if (listaImagesJson.size() > 0) {
                subForm.setListaImages(new ArrayList<String>());
                for (String nomeImage : listaImagesJson) {
                    if (!nomeImage.endsWith("/")) {
                        subForm.getListaImages().add(nomeImage);
                    } else {
                        subForm.getListaImages().add(null);
                    }
                }

                // Padding is measured against the loaded count: min 3, max 5 with one image adds
                // two nulls to reach 3, then one more empty slot because 3 is below both min and
                // max, giving 4. With min 0 one empty slot is always appended.
                int currentSize = subForm.getListaImages().size();
                if (subForm.getMinRepetition() > 0) {
                    for (int i = 0; i < subForm.getMinRepetition() - currentSize; i++) {
                        subForm.getListaImages().add(null);
                    }
                    if (subForm.getMinRepetition() < subForm.getMaxRepetition()) {
                        if (subForm.getListaImages().size() < subForm.getMaxRepetition()) {
                            subForm.getListaImages().add(null);
                        }
                    }
                } else {
                    subForm.getListaImages().add(null);
                }
            }
            // With no usable names, slots are seeded only when the maximum image count is positive
            // and the minimum is zero or more, following the same min and max repetition rule as
            // bind.
            if (listaImagesJson.size() == 0) {
                subForm.setListaImages(new ArrayList<String>());

                if ((subForm.getMinQtdImages() == 0 && subForm.getMaxQtdImages() > 0)
                        || (subForm.getMinQtdImages() > 0 && subForm.getMaxQtdImages() > 0)
                        ){
                    if(subForm.getMinRepetition() > 0 ){
                        for(int i =0; i<subForm.getMinRepetition(); i++){
                            subForm.getListaImages().add(null);
                        }
                        if(subForm.getMinRepetition() < subForm.getMaxRepetition()){
                            subForm.getListaImages().add(null);
                        }
                    } else {
                        subForm.getListaImages().add(null);
                    }
                }

                String[] value = new String[subForm.getListaImages().size()];
                value = subForm.getListaImages().toArray(value);

                List<String> listaImages = new ArrayList<String>();
                // Non-null entries are reduced to the text after their last '/', nulls are kept;
                // since this list only ever receives nulls here, every entry maps to null.
                for (String nomeImage : value) {
                    if (nomeImage != null) {
                        if (nomeImage.lastIndexOf("/") > 0) {
                            String nomeJson = nomeImage.substring(nomeImage.lastIndexOf("/") + 1);
                            listaImages.add(nomeJson);
                        }
                    } else {
                        listaImages.add(null);
                    }
                }

                // listaImages has the same size as value, so toArray fills the existing array in
                // place.
                value = listaImages.toArray(value);

                subForm.setValue(value);
            }

            this.adapter = new ImageGridAdapter(getContext(), subForm.getListaImages(), getDescImg(), false, companyColor,subForm,false,subForm.getRuleConfig().getReadOnlyBehavior(),subForm.getMaxRepetition(),subForm.getMinRepetition(),false,false);
            gvImgGrid.setAdapter(adapter);

            gvImgGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {

                    // Same tap rule as in bind; the outer field is named explicitly because the
                    // method parameter subForm shadows it.
                    if (position == ImageFormView.this.subForm.getListaImages().size() - 1 && ImageFormView.this.subForm.getListaImages().size() < maxImages) {
                        mClickPosition = position;
                        addNewImage();
                        return;
                    } else {
                        mClickPosition = position;
                        View ivDelete = view.findViewById(R.id.iv_delete);
                        if(!ivDelete.isShown()) {
                            callCamera();
                        }
                    }
                    ItemImgFormView item = (ItemImgFormView) view;
                    item.card.setVisibility(VISIBLE);
                    item.flRepeat.setVisibility(GONE);
                }
            });
            adapter.notifyDataSetChanged();
        } else {
            bind(subForm,entidadePai);
        }
        validateReadOnly();
    }

    /**
     * Encodes the bitmap as PNG, which is lossless so the quality 100 has no effect, then as
     * Base64 with DEFAULT flags, which inserts line breaks. Returns "" for a null bitmap and null
     * when compression throws.
     */
    public String getBase64ToUpLoad(Bitmap bitmap){
        if(bitmap != null) {
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                byte[] imageBytes = baos.toByteArray();
                return Base64.encodeToString(imageBytes, Base64.DEFAULT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            return "";
        }
        return null;
    }
    /**
     * Encodes the raw pixel bytes with no image header, so the size equals getByteCount, e.g. a
     * 100x100 ARGB_8888 bitmap gives 40000 bytes; decoding needs the width, height and config from
     * elsewhere.
     */
    public String getBase64WithNoCompress(Bitmap bitmap){
        ByteBuffer byteBuffer = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(byteBuffer);
        byte[] byteArray = byteBuffer.array();

        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

}
