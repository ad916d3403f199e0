/*
 * A form field that shows signature images in a grid, lets the user add empty slots, and captures
 * each signature in a separate activity. Each bind variant builds an ImageGridAdapter over a list
 * of URLs and wires grid clicks, and most variants end with the read-only check. A click stores
 * mClickPosition. A click on the last slot grows the list through addNewImage; other slots open
 * the capture activity, whose result returns through actvResult and is placed at the stored
 * position by putImage. A bind must run first, because validateReadOnly, addSignature and putImage
 * read subForm and adapter.
 */
package br.com.bradafen.forms;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import br.com.bradafen.forms.ws.ActivityResultTarget;
import br.com.bradafen.forms.ws.SubFormDTO;
import br.com.bradafen.gui.AssinaturaActivity_;
import br.com.bradafen.gui.PopupViewImageActivity_;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.prefs.AppPrefsCripto;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.image_form)
@Deprecated
public class AssignatureFormView extends FormView implements ActivityResultTarget{

    @ViewById GridView gvImgGrid;
    @ViewById TextView tvDescricaoForm;
    @ViewById TextView tvError;
    /**
     * Sent to the capture activity under the extra key of the same name.
     */
    private String     uriAssinatura;

    @Bean
    AppPrefsCripto prefs;

    boolean          editMode;
    /**
     * When true, addSignature opens the first stored signature in a popup instead of starting
     * capture.
     */
    boolean          isRevision;
    public      ImageGridAdapter adapter;
    Context context;
    private final String IDENTIFIER_PEDIDO_MEDICO = "imgPedidoMedico";
    private final String IDENTIFIER_CARTEIRINHA = "imgCarterinha";
    String companyColor;
    /**
     * Column count applied to the grid by every bind variant.
     */
    int  numColumns          = 3;
    /**
     * Upper limit on the list size for adding slots, copied from the max repetition in bind and
     * bindEdit; it stays 0 after bind(String), so the add-slot branch cannot fire there.
     */
    int  maxImages           = 0;
    int  minImage            = 0;
    private boolean isWhenOnly = false;
    public String[] listaValues = new String[3];
    public final static String ORIGEM_IMAGE_CAMERA = "Camera";
    public final static String ORIGEM_IMAGE_GALERY = "Galery";
    public final static String ORIGEM_IMAGE_IMAGE_OR_GALARY = "Both";
    /**
     * Index of the last clicked cell; actvResult writes the captured image there, so it must be
     * set before the capture activity returns.
     */
    int mClickPosition;

    public AssignatureFormView(Context context, String companyColor) {
        super(context);
        this.context = context;
        this.companyColor = companyColor;
    }

    public String getDescImg() {
        return subForm.getPlaceholder();
    }

    /**
     * Rules are analysed before visibility is checked. A hidden field is still fully bound, so its
     * adapter and list exist if it is shown later.
     */
    @Override
    public void bind(SubFormDTO subForm, SubFormDTO formDTO) {
        this.subForm = subForm;
        this.analizeRules(formDTO);
        // isWhenOnly records that the field started hidden by its visibility rule.
        if(!this.subForm.getRuleConfig().checkVisible(subForm, formDTO)){
            setVisibility(GONE);
            this.isWhenOnly = true;
        }

        maxImages = subForm.getMaxRepetition();
        minImage = subForm.getMinRepetition();

        gvImgGrid.setNumColumns(numColumns);
        tvDescricaoForm.setText(subForm.getTitle());
        gvImgGrid.setFocusable(false);

        // On the first bind the list is seeded with null placeholders: min slots plus one extra
        // when min < max. For example, min=2 and max=4 give 3 nulls, and min=0 gives a single
        // null. The value array is then copied from that list.
        if(this.subForm.getListaAssinaturas()==null){
            this.subForm.setListaAssinaturas(new ArrayList<String>());

            if(this.subForm.getMinRepetition() > 0){
                for (int i =0; i<subForm.getMinRepetition(); i++){
                    this.subForm.getListaAssinaturas().add(null);
                }
                if(this.subForm.getMinRepetition() < this.subForm.getMaxRepetition()){
                    this.subForm.getListaAssinaturas().add(null);
                }
            }else {
                this.subForm.getListaAssinaturas().add(null);
            }


            String[] urls = new String[this.subForm.getListaAssinaturas().size()];
            String[] values = this.subForm.getListaAssinaturas().toArray(urls);
            this.subForm.setValue(values);
        }


        // The adapter is built over the subForm's own list, not a filtered copy as in the
        // read-only bind.
        adapter = new ImageGridAdapter(getContext(), this.subForm.getListaAssinaturas(), getDescImg(), false, companyColor, this.subForm, false,
                this.subForm.getRuleConfig().getReadOnlyBehavior(), this.subForm.getMaxRepetition(), this.subForm.getMinRepetition(), true, false);
        adapter.notifyDataSetChanged();
        gvImgGrid.setAdapter(adapter);
        gvImgGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A click on the last cell while the list is below maxImages adds a slot; with
                // size 3 and max 4, position 2 calls addNewImage. Any other cell opens capture
                // only when its delete icon is not shown. The card is then shown and the repeat
                // frame hidden in every case.
                if (position == AssignatureFormView.this.subForm.getListaAssinaturas().size()-1
                        && AssignatureFormView.this.subForm.getListaAssinaturas().size() < maxImages) {
                    mClickPosition = position;
                    addNewImage();
                } else {
                    mClickPosition = position;
                if(!view.findViewById(R.id.iv_delete).isShown())
                    addSignature();
                    // The cast assumes the adapter's cells are ItemImgFormView instances.
                    ItemImgFormView itemImg = ((ItemImgFormView) view);
                    itemImg.card.setVisibility(View.VISIBLE);
                    itemImg.flRepeat.setVisibility(View.GONE);
                }
            }
        });
        validateReadOnly();
    }

    /**
     * With readOnly false this delegates to the two-argument bind. Otherwise it skips rule
     * analysis and click handling, shows the title parsed as HTML, and drops null placeholders so
     * only filled signatures appear.
     */
    public void bind(SubFormDTO subForm, SubFormDTO formDTO, boolean readOnly){
        if(!readOnly) {
            bind(subForm, formDTO);
        }else {
            this.subForm = subForm;
            if(!this.subForm.getRuleConfig().checkVisible(subForm, formDTO)){
                setVisibility(GONE);
                this.isWhenOnly = true;
            }
            gvImgGrid.setNumColumns(numColumns);
            tvDescricaoForm.setText(Html.fromHtml(subForm.getTitle()));

            ArrayList<String> array = new ArrayList<>();
            if(this.subForm.getListaAssinaturas()!=null) {
                for (String a : this.subForm.getListaAssinaturas()) {
                    if (a != null) {
                        array.add(a);
                    }
                }
            }

            adapter = new ImageGridAdapter(getContext(), array, getDescImg(), readOnly, companyColor, this.subForm, false,
                    this.subForm.getRuleConfig().getReadOnlyBehavior(), this.subForm.getMaxRepetition(), this.subForm.getMinRepetition(), true, false);

            gvImgGrid.setAdapter(adapter);
        }
        validateReadOnly();
    }

    /**
     * Shows a pipe-separated list of URLs read-only and opens the clicked URL in a popup. The
     * subForm field is passed as it currently stands, and no read-only check follows.
     */
    public void bind(String imageUrls){

        final String [] imageArray = imageUrls.split("\\|");
        gvImgGrid.setNumColumns(numColumns);
        gvImgGrid.setVerticalSpacing(5);
        gvImgGrid.setHorizontalSpacing(5);
        tvDescricaoForm.setText("");
        gvImgGrid.setFocusable(false);
        adapter = new ImageGridAdapter(getContext(), new ArrayList<String>(Arrays.asList(imageArray)), "", true, companyColor, subForm, false, "Always", 0, 0, true, false);
        gvImgGrid.setAdapter(adapter);

        gvImgGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PopupViewImageActivity_.builder(getContext()).withUrl(imageArray[position]).start();
            }
        });

    }

    /**
     * The first value entry is a pipe-separated list of names or URLs. If it is null, the method
     * falls back to bind. The value array itself must have at least one element.
     */
    public void bindEdit(SubFormDTO subForm, SubFormDTO formDTO, String companyName, String codAtendimento){
        String[] assinaturas=subForm.getValue();
        if(assinaturas[0] !=null) {
            String[] b = subForm.getValue()[0].split("\\|");
            List<String> listaServidor = new ArrayList<>();
            for (String a : b) {
                // Relative file names are resolved against the attendance's signature storage
                String imageUrl = "https://blobstore.example/" + prefs.getAppId().toLowerCase() + "/" + companyName + "/attendance/" + codAtendimento + "/signatures/" + a.toLowerCase();
                // Absolute http or https entries replace the composed URL and are only lowercased.
                if(a.startsWith("http://")||a.startsWith("https://")){
                    imageUrl=a.toLowerCase();
                }
                // An empty name yields a URL ending in "signatures/", which is dropped; "|b.png"
                // splits into "" and "b.png", so only b.png is kept.
                if(!imageUrl.endsWith("signatures/"))
                    listaServidor.add(imageUrl);
            }
            this.subForm = subForm;
            this.analizeRules(formDTO);
            if(!this.subForm.getRuleConfig().checkVisible(subForm, formDTO)){
                setVisibility(GONE);
                this.isWhenOnly = true;
            }

            maxImages = subForm.getMaxRepetition();
            minImage = subForm.getMinRepetition();

            gvImgGrid.setNumColumns(numColumns);
            tvDescricaoForm.setText(subForm.getTitle());
            gvImgGrid.setFocusable(false);

            this.subForm.getListaAssinaturas();
            // The list is rebuilt from the server URLs, and entries ending in "/" become null
            // slots. It is then padded to min; with min=3 and one URL, two nulls are added. One
            // more null follows when min < max and the size is still below max. With min 0, one
            // null is always appended. The value array is not rewritten in this branch.
            if(listaServidor.size()>0) {
                this.subForm.setListaAssinaturas(new ArrayList<String>());
                for (String a : listaServidor) {
                    if (!a.endsWith("/")) {
                        this.subForm.getListaAssinaturas().add(a);
                    }else {
                        this.subForm.getListaAssinaturas().add(null);
                    }
                }
                int size = this.subForm.getListaAssinaturas().size();
                if(this.subForm.getMinRepetition() > 0){
                    for (int i =0; i<subForm.getMinRepetition()-size; i++){
                        this.subForm.getListaAssinaturas().add(null);
                    }
                    if(this.subForm.getMinRepetition() < this.subForm.getMaxRepetition() && this.subForm.getListaAssinaturas().size() < this.subForm.getMaxRepetition()){
                        this.subForm.getListaAssinaturas().add(null);
                    }
                }else {
                    this.subForm.getListaAssinaturas().add(null);
                }
            }

            // With no usable URL, slots are seeded as in bind, but only when getMaxQtdImages() is
            // positive and getMinQtdImages() is zero or more; otherwise the list stays empty. The
            // value array is then set from the list.
            if(listaServidor.size()==0) {
                this.subForm.setListaAssinaturas(new ArrayList<String>());
                if ((subForm.getMinQtdImages() == 0&&subForm.getMaxQtdImages() > 0)||(subForm.getMinQtdImages() >0&&subForm.getMaxQtdImages() > 0) ) {
                    if (this.subForm.getMinRepetition() > 0) {
                        for (int i = 0; i < subForm.getMinRepetition(); i++) {
                            this.subForm.getListaAssinaturas().add(null);
                        }
                        if (this.subForm.getMinRepetition() < this.subForm.getMaxRepetition()) {
                            this.subForm.getListaAssinaturas().add(null);
                        }
                    } else {
                        this.subForm.getListaAssinaturas().add(null);
                    }
                }

                String[] urls =new String[this.subForm.getListaAssinaturas().size()];
                String[] values = this.subForm.getListaAssinaturas().toArray(urls);
                for (String a : values) {
                    if (a != null) {
                        if (a.lastIndexOf("/") > 0) {
                            String nomeImagem = a.substring(a.lastIndexOf("/") + 1);
                        }
                    }
                }

                this.subForm.setValue(values);
            }

            adapter = new ImageGridAdapter(getContext(), this.subForm.getListaAssinaturas(), getDescImg(), false, companyColor, this.subForm, false,
                    this.subForm.getRuleConfig().getReadOnlyBehavior(), this.subForm.getMaxRepetition(), this.subForm.getMinRepetition(), false, false);
            gvImgGrid.setAdapter(adapter);
            gvImgGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (position == AssignatureFormView.this.subForm.getListaAssinaturas().size()-1
                            && AssignatureFormView.this.subForm.getListaAssinaturas().size() < maxImages) {
                        mClickPosition = position;
                        addNewImage();
                    } else {
                        mClickPosition = position;
                        if(!view.findViewById(R.id.iv_delete).isShown())
                        addSignature();
                        ItemImgFormView itemImg = ((ItemImgFormView) view);
                        itemImg.card.setVisibility(View.VISIBLE);
                        itemImg.flRepeat.setVisibility(View.GONE);
                    }

                }
            });
            adapter.notifyDataSetChanged();
        }else {
            bind(subForm, formDTO);
        }

        validateReadOnly();
    }

    /**
     * Does nothing when the list is null. Below maxImages it appends a null slot, rewrites the
     * value array from the list, and rebuilds the adapter with an empty read-only behaviour
     * string.
     */
    public void addNewImage() {
        if(subForm.getListaAssinaturas() != null) {
            if(subForm.getListaAssinaturas().size() < maxImages){
                subForm.getListaAssinaturas().add(null);
            }
            String[] urls = new String[subForm.getListaAssinaturas().size()];
            String[] values = subForm.getListaAssinaturas().toArray(urls);
            for (String a : values) {
                if (a != null) {
                    if (a.lastIndexOf("/") > 0) {
                        String nomeImagem = a.substring(a.lastIndexOf("/") + 1);
                    }
                }
            }

            this.subForm.setValue(values);
            adapter = new ImageGridAdapter(getContext(), subForm.getListaAssinaturas(), getDescImg(), false, companyColor, subForm, false, "", subForm.getMaxRepetition(), subForm.getMinRepetition(), true, false);
            gvImgGrid.setAdapter(adapter);
        }
    }

    // Click handler with no action
    @Click(2131296800)
    void clearField() {
    }

    /**
     * Does nothing when the behaviour is "Always". In revision mode it shows the first entry, or
     * an empty URL if there is none. Otherwise the context must be a FormDinamicoActivity, which
     * delivers the capture result back to this view's actvResult.
     */
    void addSignature() {
        if(!validateReadOnly()) {
            if(isRevision){
                if(this.subForm.getListaAssinaturas()==null){
                    this.subForm.setListaAssinaturas(new ArrayList<String>());
                }
                String url ="";
                if(this.subForm.getListaAssinaturas().size()>0 && this.subForm.getListaAssinaturas().get(0)!=null) {
                    url = this.subForm.getListaAssinaturas().get(0);
                }

                PopupViewImageActivity_.builder(getContext()).withUrl(url).start();
            }else {
                    Intent signature = new Intent(this.getContext(), AssinaturaActivity_.class);
                    signature.putExtra("companyColor", companyColor);
                    signature.putExtra("uriAssinatura", uriAssinatura);
                    ((FormDinamicoActivity) getContext()).startActvForResult(signature, this);

            }

        }
    }

    @Override
    public void actvResult(Intent data) {
        if (data != null) {
            Uri uri = Uri.parse(data.getStringExtra("uriAssinatura"));
            putImage(mClickPosition, uri);
            if (tvError.getVisibility() == View.VISIBLE) {
                hideError();
            }
        }
    }

    /**
     * The "Always" behaviour disables the whole grid and returns true. Any other value returns
     * false without re-enabling the grid, so a grid disabled once stays disabled.
     */
    public boolean validateReadOnly(){
        if(subForm.getRuleConfig().getReadOnlyBehavior().equals("Always")) {
            gvImgGrid.setEnabled(false);
            return true;
        }else {
            return false;
        }
    }

    public void setEditMode(boolean isEdit) {
        this.editMode = isEdit;
    }

    @Override
    public void showError(String message) {
        tvError.setText(message);
        tvError.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideError() {
        tvError.setVisibility(View.GONE);
    }

    public void putImage(int position, Uri uri) {
        adapter.addImage(position, uri);
    }

    /**
     * When the view becomes GONE under the "WhenOnly" rule, each non-null index of the images
     * list, not the signature list, gets an empty Uri through the adapter. Any exception,
     * including one from a null adapter before a bind, is printed and ignored.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if(visibility == GONE){
            try{
                String a = "" + visibility;
                if(this.subForm != null && this.subForm.getListaImages() != null && this.subForm.getRuleConfig() != null && this.subForm.getRuleConfig().getVisibleBehavior().equals("WhenOnly")) {
                    for (int i = 0; i < this.subForm.getListaImages().size(); i++) {
                        if(this.subForm.getListaImages().get(i) != null){
                            adapter.addImage(i, Uri.parse(""));
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
