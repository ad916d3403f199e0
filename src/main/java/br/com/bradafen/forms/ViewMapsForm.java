/*
 * A form field that captures a location as text and stores it in a SubFormDTO. The text comes
 * either from the device position, formatted as a geocoded address followed by "[lat,lon]", or
 * from an address returned by the map screen through actvResult. For a repeatable question, the
 * top-level instance builds child instances of itself into llRepeatContainer. Every child shares
 * the same SubFormDTO and is told apart by its view tag, which indexes the DTO's childrenValues
 * list. The top-level instance writes its answer to the DTO's value array and children write into
 * their childrenValues slot. bindRevision switches the same layout to a read-only summary of all
 * answers.
 */
package br.com.bradafen.forms;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import br.com.bradafen.forms.ws.ActivityResultTarget;
import br.com.bradafen.forms.ws.SubFormDTO;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.framework.view.drawview.FreeDrawView;
import br.com.bradafen.gui.AssinaturaActivity_;
import br.com.bradafen.gui.MapsActivity_;
import br.com.bradafen.gui.MapsFragment;
import br.com.bradafen.medicos.R;
import br.com.bradafen.model.CompanyInfo;
import br.com.bradafen.utils.CommonHelper;
import br.com.bradafen.widgets.EditTextPlus;
import br.com.bradafen.widgets.TextViewPlus;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_maps_form)
public class ViewMapsForm extends FormView implements ActivityResultTarget, OnMapReadyCallback {
    private GoogleApiClient mGoogleApiClient;
    /**
     * Latest fix as decimal strings, overwritten by processLocation and setUserLocation each time
     * a position is formatted.
     */
    String lat = "";
    String lon = "";
    boolean getOpenForm;
    boolean useMaps;
    boolean allowManualChange;
    /**
     * Single-slot buffer for the address returned by the map screen; once its slot is non-null,
     * bindValue stores it instead of any automatic location, and the array itself may become the
     * DTO's value.
     */
    public String[] listaValues = new String[1];
    private String[] childrenValueList;
    public String[] childrenValue;
    /**
     * Copied from the "hasChanged" extra; when true and a value already exists, location callbacks
     * redisplay that value instead of replacing it with the device position.
     */
    boolean isHasChanged;
    MapsFragment mapsFragment;
    private CompanyInfo companyInfo;
    private String[] lista;
    Toolbar mToolbar;
    /**
     * True for repeated instances built by this class; it redirects writes to childrenValues and
     * hides the title and repeat button.
     */
    boolean isChildren;
    Context mContext;
    @ViewById
    TextViewPlus btnRemoveChildren;
    @ViewById
    ImageView map;
    @ViewById
    ProgressBar progressLocation;
    @ViewById
    LinearLayout llContainerLocation;
    @ViewById
    TextViewPlus tvpAdd;

    @ViewById
    LinearLayout llRepeatContainer;
    @ViewById
    RepeatButtonView btnRepeat;
    @ViewById
    FrameLayout flRepeat;
    @ViewById
    RelativeLayout rlMap;
    @ViewById
    RelativeLayout rlRevision;

    @ViewById
    LinearLayout llContainer;
    @ViewById
    TextViewPlus tvpLocal;
    @ViewById
    EditTextPlus tvpLocation;
    @ViewById
    TextViewPlus tvIcon;

    @ViewById
   TextView tvDescricaoForm;

    @ViewById
    RelativeLayout rlToRepeat;

    @ViewById
    View viewLinha;
    @Bean
    Utils util;
    @ViewById
    TextView tvError;
    @ViewById
    ImageView imgAss;
    FreeDrawView signature;

    /**
     * Instances are built through the AndroidAnnotations generated subclass, so the injected views
     * are not available here; companyInfo and isChildren are kept for init and bind.
     */
    public ViewMapsForm(Context context, CompanyInfo dto, boolean isChildren) {
        super(context);
        mContext = context;
        companyInfo = dto;
        this.isChildren = isChildren;
    }
    /**
     * Parent DTO passed to each child's bind and to the visibility rule check in
     * onVisibilityChanged.
     */
    SubFormDTO formPai;

    /**
     * Runs after view injection: tvpAdd is colored unconditionally, while the divider color is
     * guarded by a null check and a try because parseColor may reject the value.
     */
    @AfterViews
    void init() {
        tvpAdd.setTextColor(Utils.parseColor(companyInfo.getColor()));
        if(companyInfo.getColor()!=null){
            try {
                viewLinha.setBackgroundColor(Utils.parseColor(companyInfo.getColor()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        buildGoogleApiClient();
    }

    /**
     * Registers with the hosting activity, stores the DTO and applies rules, then fills hint,
     * initial text, repeat children and the location answer in that order.
     */
    @Override
    public void bind(final SubFormDTO subFormDTO, SubFormDTO subFormDTOPai) {
        ((FormDinamicoActivity) getContext()).bindViewInterface(this);

        subForm = subFormDTO;
        analizeRules(subFormDTOPai);
        if(subForm.getInitialAnswer()!=null)
            tvpLocation.setHint(subForm.getInitialAnswer());

        // Only the top-level instance builds children; children bind the same DTO, so without the
        // guard each child would rebuild its own nested repeats.
        if(subForm.getMaxRepetition() > 0) {
            if(!isChildren){
                addRepeatOnBind();
            }
        } else {
            flRepeat.setVisibility(GONE);
        }

        tvDescricaoForm.setText(subFormDTO.getTitle());

        if (!subFormDTO.getRuleConfig().checkVisible(subFormDTO, subFormDTOPai))
            setVisibility(GONE);

        // The initial answer becomes real text only when no value is stored, i.e. value is null or
        // has length zero.
        if(subForm.getInitialAnswer()!=null && (subForm.getValue()==null || (subForm.getValue()!=null & subForm.getValue().length==0)))
            tvpLocation.setText(subForm.getInitialAnswer());

        // Auto-location: the last known position is shown at once, then getLocation(false) asks
        // for a fresh one. Example with convertToAddress on and a fix of -23.5,-46.6 gives "Some
        // Street [-23.5,-46.6]"; with it off getAddress returns "" and the text is "
        // [-23.5,-46.6]".
        if(subFormDTO.isGetOpenForm()) {
            tvpAdd.setVisibility(View.GONE);
            progressLocation.setVisibility(View.VISIBLE);
            Location location = CommonHelper.getBestLastLocation(getContext());
            if(location!=null) {
                String[] locs = {getAddress(Double.toString(location.getLatitude()), Double.toString(location.getLongitude())) + " [" + location.getLatitude() + "," + location.getLongitude() + "]"};
                tvpLocation.setText(locs[0]);
                bindValue(locs);
                progressLocation.setVisibility(View.GONE);
            }
            getLocation(false);
        } else {
            if(subForm.getValue()!=null && subForm.getValue().length>0) {
                tvpLocation.setText(subForm.getValue()[0]);
            } else {
                // Guarantees a one-slot value array so later reads of value[0] do not fail on a
                // missing answer.
                subForm.setValue(new String[]{""});
            }
        }
        // A child's tag is its index; the remove button appears once index+1 reaches
        // minRepetition. With minRepetition 3, tags 0 and 1 keep it hidden and tag 2 shows it.
        // INVISIBLE keeps the title's space so child rows stay aligned with the parent.
        if(isChildren){
            int position = getTag()!=null ? Integer.valueOf(""+getTag()) : 0;
            int qnt = position +1;
            if(qnt >= subForm.getMinRepetition()){
                btnRemoveChildren.setVisibility(VISIBLE);
            }
            tvDescricaoForm.setVisibility(View.INVISIBLE);
            btnRepeat.setVisibility(GONE);
        }
        accessibility();
    }

    /**
     * Rebuilds the repeated children from the DTO, either from saved childrenValues or as
     * minRepetition-1 empty rows.
     */
    void addRepeatOnBind(){
        try{
            //verifica se o conteudo esta em um.
            //BAMBI| | |
            //tratar esse caso para preencher o repetidor.
            if(subForm.getValue()!=null && subForm.getValue().length>0 && subForm.getValue().length<2){
                // Splits a single stored string into a main answer plus children: "menu|a|b" gives
                // value ["menu"] and childrenValues ["a","b"]. Java's split drops trailing empty
                // strings, so "menu|a|" yields only ["a"].
                if(subForm.getValue()[0].contains("|")){
                    try{
                        String[] values = subForm.getValue()[0].split("\\|");
                        if(values!=null && values.length>0){
                            String textoMenu = values[0];
                            values[0] = null;
                            List<String> linhas = new ArrayList<>();
                            for(String s : values){
                                if(s != null){
                                    linhas.add(s);
                                }
                            }
                            subForm.setChildrenValues(linhas);
                            subForm.setValue(new String[]{textoMenu});
                            tvpLocation.setText(textoMenu);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
            // Each child gets its saved string by temporarily making it the DTO value, so the
            // child's bind displays it. childrenValues is swapped for an empty list during the
            // loop, so any writes children make while binding land in a throwaway list. The saved
            // value and list are restored afterwards.
            if (subForm.getChildrenValues()!=null && subForm.getChildrenValues().size()>0) {
                List<String> currentChildren = subForm.getChildrenValues();
                llRepeatContainer.removeAllViews();
                childrenValueList = new String[]{};
                String[] backupValues = subForm.getValue();
                List<String> backupChildren = subForm.getChildrenValues();
                subForm.setChildrenValues(new ArrayList<String>());
                for(int i = 0; i< currentChildren.size();i++){
                    final ViewMapsForm viewForm = ViewMapsForm_.build(this.getContext(), companyInfo, true);
                    viewForm.btnRepeat.setAsRemoveView();
                    viewForm.childrenValueList = new String[]{currentChildren.get(i)};
                    subForm.setValue(new String[]{currentChildren.get(i)});
                    viewForm.setTag(i);
                    viewForm.bind(subForm, formPai);
                    viewForm.btnRemoveChildren.setOnClickListener(removeRepeatedView);
                    llRepeatContainer.addView(viewForm, llRepeatContainer.getChildCount());
                    childrenTotal++;
                }
                subForm.setValue(backupValues);
                subForm.setChildrenValues(backupChildren);
                int attachedViews = llRepeatContainer.getChildCount();
                int maxRepetition = subForm.getMaxRepetition();
                subForm.getMinRepetition();
                // The top-level row counts as one repetition. With maxRepetition 3 and two
                // restored children, 2+1 >= 3 hides the add button.
                if (maxRepetition > 0 && attachedViews + 1 >= maxRepetition) {
                    flRepeat.setVisibility(GONE);
                }
            } else {
                // With no saved children, minRepetition-1 empty rows are built, the top-level row
                // being the first. Each row adds a null placeholder so its tag has a slot.
                // Example: minRepetition 3 builds tags 0 and 1 with childrenValues [null, null].
                try {
                    childrenValueList = new String[]{};
                    String[] backupValues = subForm.getValue();
                    List<String> children = new ArrayList<>();
                    for(int i = 0; i < subForm.getMinRepetition() - 1;i++){
                        final ViewMapsForm viewForm = ViewMapsForm_.build(this.getContext(), companyInfo, true);
                        viewForm.setTag(i);
                        viewForm.btnRepeat.setAsRemoveView();
                        viewForm.childrenValueList = new String[]{};
                        subForm.setValue(new String[]{});
                        children.add(null);
                        viewForm.bind(subForm, formPai);
                        viewForm.btnRemoveChildren.setOnClickListener(removeRepeatedView);
                        llRepeatContainer.addView(viewForm, llRepeatContainer.getChildCount());
                        childrenTotal++;
                        if(llRepeatContainer.getChildCount() >= subForm.getMaxRepetition()){
                            flRepeat.setVisibility(GONE);
                        }
                    }
                    subForm.setValue(backupValues);
                    subForm.setChildrenValues(children);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Summary mode: hides the map and input, shows rlRevision and writes every answer into
     * tvpLocal. Value ["Main St"] with children ["A","B"] gives "Main St|A | B". When a value
     * exists, the first branch iterates childrenValues directly, so it expects a list there.
     */
    public void bindRevision(SubFormDTO child, SubFormDTO childPai, boolean visibilityRule){
        tvDescricaoForm.setText(child.getTitle());
        this.subForm = child;

        if (child.getRuleConfig()!=null && !child.getRuleConfig().checkVisible(child, childPai))
            setVisibility(GONE);

        rlMap.setVisibility(GONE);
        llContainerLocation.setVisibility(GONE);
        rlRevision.setVisibility(VISIBLE);
        viewLinha.setVisibility(GONE);
        if(child.getValue()!=null && child.getValue().length>0) {
            String joined = "";
            for(String m: child.getChildrenValues()){
                if(!joined.equals("")){
                    joined = joined.concat(" | ");
                }
                joined = joined.concat(m);
            }
            tvpLocal.setText(child.getValue()[0]+"|"+joined);
        } else if(child.getChildrenValues()!=null && child.getChildrenValues().size()>0){
            String joined = "";
            for(String m: child.getChildrenValues()){
                if(!joined.equals("")){
                    joined = joined.concat(" | ");
                }
                joined = joined.concat(m);
            }
            tvpLocal.setText(joined);
        }
        // Callers pass true to hide the link that opens the map screen.
        if (visibilityRule){
            tvpAdd.setVisibility(View.GONE);
        }
        flRepeat.setVisibility(GONE);
    }

    /**
     * Also fires when an ancestor's visibility changes. When the field becomes gone and its rules
     * hide it and it is not auto-located, the answer is cleared. The top-level value is reset to
     * [""], while a child blanks its own slot and ignores tags outside the list.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == GONE) {
            tvpLocation.setText("");
            if (!subForm.getRuleConfig().checkVisible(subForm, formPai) && !subForm.isGetOpenForm()) {
                if(!isChildren){
                    subForm.setValue(new String[]{""});
                } else {
                    try{
                        int currentTag = Integer.valueOf(""+getTag());
                        if(currentTag < subForm.getChildrenValues().size()){
                            subForm.getChildrenValues().set(currentTag, "");
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Static, so the count is shared by every instance of this class; it goes up on each child
     * added and down on each removal.
     */
    private static int childrenTotal = 0;
    /**
     * The listener belongs to the top-level instance, so llRepeatContainer and subForm here are
     * the parent's. Four getParent calls climb from the remove button to the child view, which
     * ties this to the layout's nesting depth. The child's view and its childrenValues entry at
     * the same index are removed; the remaining children keep their original tags.
     */
    View.OnClickListener removeRepeatedView = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            View parent = (ViewMapsForm) v.getParent().getParent().getParent().getParent();
            int location = llRepeatContainer.indexOfChild(parent);
            llRepeatContainer.removeViewAt(location);
            // The container's grandparent is expected to be the instance that owns it, whose add
            // button may be shown again.
            ViewMapsForm repeatableLayoutPai = (ViewMapsForm) llRepeatContainer.getParent().getParent();
            if(repeatableLayoutPai.getSubForm().getChildrenValues()!=null && repeatableLayoutPai.getSubForm().getChildrenValues().size()>0 && location < repeatableLayoutPai.getSubForm().getChildrenValues().size()){
                repeatableLayoutPai.getSubForm().getChildrenValues().remove(location);
            }
            childrenTotal--;
            // Example: maxRepetition 3 with one child left gives 3 > 0, so the add button is
            // visible again.
            if (subForm.getMaxRepetition() > llRepeatContainer.getChildCount() - 1)
                repeatableLayoutPai.flRepeat.setVisibility(VISIBLE);
        }
    };

    /**
     * Opens the map screen with the company, DTO and address-conversion flag. The activity routes
     * the result back to actvResult because this view is passed as target.
     */
    @Click(R.id.tvpAdd)
    void clearField() {
        Intent it = new Intent(getContext(),MapsActivity_.class);
        it.putExtra("companyInfo",companyInfo);
        it.putExtra("subForm",subForm);
        it.putExtra("convertToAddress",subForm.isConvertToAddress());
        ((FormDinamicoActivity) getContext()).startActvForResult(it,this);
    }

    /**
     * Opens the signature screen with the company color; its result is also delivered to
     * actvResult.
     */
    @Click(R.id.tvpLocation)
    void addSignature(){
        Intent it = new Intent(getContext(),AssinaturaActivity_.class);
        it.putExtra("companyColor",companyInfo.getColor());
        ((FormDinamicoActivity) getContext()).startActvForResult(it,this);
    }

    /**
     * Removes the literal text "base64" from the string and decodes the rest with default Base64
     * flags, which throws IllegalArgumentException on bad input. The bytes are loaded
     * center-cropped into imgAss, and both listener callbacks return false so Glide handles
     * success and failure itself. A null argument does nothing.
     */
    public void createThumb(String dir){
        if(dir!=null){
            String base64 = dir.replace("base64","");
            byte[] byteArray = Base64.decode(base64, 0);
            Glide.with(getContext())
                    .load(byteArray)
                    .centerCrop()
                    .listener(new RequestListener<byte[], GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, byte[] model, Target<GlideDrawable> target, boolean isFirstResource) {
                            return false;
                        }
                        @Override
                        public boolean onResourceReady(GlideDrawable resource, byte[] model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(imgAss);
            imgAss.setVisibility(VISIBLE);
        }

    }

    /**
     * A new child is bound while the DTO value is temporarily empty, so it starts blank. Its tag
     * is set only after bind, so bind sees position 0, and the remove button shows only when
     * minRepetition is at most 1. The new tag equals the current child count.
     */
    @Click(R.id.btnRepeat)
    void addRepeatView() {
        int attachedViews = llRepeatContainer.getChildCount();
        int maxRepetition = subForm.getMaxRepetition();

        final ViewMapsForm viewForm = ViewMapsForm_.build(this.getContext(), companyInfo, true);
        viewForm.btnRepeat.setAsRemoveView();
        String[] backupValues = subForm.getValue();
        subForm.setValue(new String[]{});
        viewForm.bind(subForm, formPai);
        viewForm.setTag(llRepeatContainer.getChildCount());
        viewForm.btnRemoveChildren.setOnClickListener(removeRepeatedView);
        llRepeatContainer.addView(viewForm, llRepeatContainer.getChildCount());
        childrenTotal++;
        subForm.setValue(backupValues);
        // Example: maxRepetition 4 with two children already attached gives 3 >= 3, so the add
        // button hides after this third child.
        if (attachedViews + 1 >= (maxRepetition-1)) {
            flRepeat.setVisibility(GONE);
        }
    }

    public LinearLayout getLlRepeatContainer() {
        return llRepeatContainer;
    }

    @Override
    public LinearLayout getChildrenRepeat() {
        return llRepeatContainer;
    }

    /**
     * Hides the validation message shown by showError.
     */
    @Override
    public void hideError() {
        tvError.setVisibility(GONE);
        RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llp.setMargins(0, 0, 0, 0);
        llp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    }

    @Override
    public String[] getChildrenValue() {
        return childrenValue;
    }

    /**
     * Shows the validation message text under the field.
     */
    @Override
    public void showError(String msg) {
        tvError.setVisibility(VISIBLE);
        tvError.setText(msg);
        RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llp.setMargins(0, 0, 60, 0);
        llp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    }

    /**
     * A map-chosen address in listaValues[0] always wins; otherwise the passed value is stored
     * only for auto-location fields. Any failure is logged and leaves the DTO as it was.
     */
    public void bindValue(String[] value) {
        try {
            if (listaValues[0] != null) {
                subForm.setValue(listaValues);
            } else {
                if (subForm.isGetOpenForm())
                    subForm.setValue(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reverse-geocodes to the first line of the first match, only when convertToAddress is set;
     * otherwise, or on IOException or no match, the result is "". The Geocoder call is synchronous
     * and may block on network. En dashes are replaced with hyphens.
     */
    public String getAddress(String lat, String lon) {
        String menssage = "";
        if(subForm.isConvertToAddress()){
            Geocoder gcd = new Geocoder(this.getContext(), Locale.getDefault());
            List<Address> addresses;
            try {
                addresses = gcd.getFromLocation(Double.parseDouble(lat), Double.parseDouble(lon), 1);
                if (addresses != null) {
                    if (addresses.size() > 0) {

                        Address place = addresses.get(0);

                        menssage = place.getAddressLine(0);

                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return menssage.replace("–", "-");
    }

    /**
     * Forward-geocodes up to five matches and keeps their first address lines in lista, or shows a
     * toast when nothing matches. The returned string is always empty.
     */
    public String getAddress(String itemName) {
        String menssage = "";
        if(subForm.isConvertToAddress()){
            Geocoder gcd = new Geocoder(this.getContext(), Locale.getDefault());
            List<Address> addresses;
            try {
                addresses = gcd.getFromLocationName(itemName, 5);
                if (addresses != null && addresses.size() > 0) {

                    lista = new String[addresses.size()];
                    int i  = 0;
                    for(Address address : addresses){
                        lista[i] = address.getAddressLine(0);
                        i++;
                    }

                    new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, lista);

                } else {
                    util.showToast(getContext().getString(R.string.msg_nenhum_conteudo), true);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return menssage.replace("–", "-");
    }

    /**
     * True requests a fresh position with useCurrent set, which skips the prompt to enable
     * location services.
     */
    public void getUserLocation(boolean value) {
        if(value) {
            getLocation(true);
        }
    }

    public void accessibility() {
    }

    /**
     * Keeps a user-changed value when one exists. Otherwise the fix is formatted as address plus
     * coordinates and stored: the top-level instance goes through bindValue, and a child sets its
     * tag slot in childrenValues or appends when the tag is past the end. The spinner is hidden in
     * every branch.
     */
    private void processLocation(Location location) {
        if(subForm.getValue()!=null && subForm.getValue().length>0 && isHasChanged){
            String value = subForm.getValue()[0];
            tvpLocation.setText(value);
        } else {
            lat = Double.toString(location.getLatitude());
            lon = Double.toString(location.getLongitude());
            String[] ss = {getAddress(lat, lon) + " [" + location.getLatitude() + "," + location.getLongitude() + "]"};
            tvpLocation.setText(ss[0]);
            if(!isChildren){
                bindValue(ss);
            }else{
                // childrenValue is the same array object as listaValues, so later writes to
                // listaValues show up through it.
                childrenValue = listaValues;
                try{
                    int currentTag = Integer.valueOf(""+getTag());
                    if(currentTag < subForm.getChildrenValues().size()){
                        subForm.getChildrenValues().set(currentTag, ss[0]);
                    }else{
                        subForm.getChildrenValues().add(ss[0]);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        progressLocation.setVisibility(View.GONE);
    }

    /**
     * Creates the Play services client with the location API and keeps it in mGoogleApiClient.
     */
    protected synchronized void buildGoogleApiClient(){
        mGoogleApiClient = new GoogleApiClient.Builder(getContext())
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * Without fine or coarse permission, it asks for both with request code 100 and returns, so no
     * position arrives until it is called again. A position cached in the static
     * FormDinamicoActivity.location is reused by every form once set. Otherwise a single update is
     * requested, and the listener unregisters itself, caches the fix and processes it.
     */
    private void getLocation(boolean useCurrent) {
        try {
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(((FormDinamicoActivity) getContext()), new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 100);
                return;
            }
            if (!useCurrent)
                CommonHelper.requestLocationEnable((FormDinamicoActivity) getContext());
            if (FormDinamicoActivity.location == null) {
                try {
                    final LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
                    final LocationListener locationListener = new LocationListener() {
                        @Override
                        public void onLocationChanged(Location location) {
                            locationManager.removeUpdates(this);
                            FormDinamicoActivity.location = location;
                            processLocation(location);
                        }

                        @Override
                        public void onStatusChanged(String s, int i, Bundle bundle) {
                        }

                        @Override
                        public void onProviderEnabled(String s) {
                        }

                        @Override
                        public void onProviderDisabled(String s) {
                        }
                    };

                    // GPS is preferred when enabled, otherwise the network provider. A null looper
                    // makes the callback run on the calling thread's looper.
                    if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                        locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, locationListener, null);
                    else
                        locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, locationListener, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                processLocation(FormDinamicoActivity.location);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point for a position supplied from outside; it applies the same keep-or-store rules as
     * processLocation.
     */
    public void setUserLocation(Location location) {
        if(subForm.getValue()!=null && subForm.getValue().length>0 && isHasChanged){
            String value = subForm.getValue()[0];
            tvpLocation.setText(value);
        } else {
            lat = Double.toString(location.getLatitude());
            lon = Double.toString(location.getLongitude());
            String[] ss = {getAddress(lat, lon) + " [" + location.getLatitude() + "," + location.getLongitude() + "]"};
            tvpLocation.setText(ss[0]);
            if(!isChildren){
                bindValue(ss);
            }else{
                childrenValue = listaValues;
                try{
                    int currentTag = Integer.valueOf(""+getTag());
                    if(currentTag < subForm.getChildrenValues().size()){
                        subForm.getChildrenValues().set(currentTag, ss[0]);
                    }else{
                        subForm.getChildrenValues().add(ss[0]);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        progressLocation.setVisibility(View.GONE);
    }

    /**
     * Handles results from both the map and signature screens. A missing "thumbMap" array makes
     * the decode throw, which is caught, so the preview is skipped. The bytes reach Glide only
     * when they decode to a bitmap. A returned address goes into listaValues[0], then into the
     * top-level value or the child's tag slot. The address is then shown, and the revision panel
     * and error are hidden.
     */
    @Override
    public void actvResult(Intent it) {
        if(it!=null){

            String address = it.getStringExtra("location");
            it.getDoubleExtra("lat",0);
            it.getDoubleExtra("lon",0);
            isHasChanged = it.getBooleanExtra("hasChanged",false);
            try {
                byte[] dirArray = it.getByteArrayExtra("thumbMap");
                Bitmap bmp = BitmapFactory.decodeByteArray(dirArray, 0, dirArray.length);
                if(bmp!=null)
                Glide.with(getContext())
                        .load(dirArray)
                        .into(map);
            } catch (Exception e){
                e.printStackTrace();
            }
            if(address!=null) {
                if(listaValues == null){
                    listaValues = new String[1];
                }
                listaValues[0] = address;
                if(!isChildren){
                    subForm.setValue(listaValues);
                }else{
                    childrenValue = listaValues;
                    try{
                        int currentTag = Integer.valueOf(""+getTag());
                        if(currentTag < subForm.getChildrenValues().size()){
                            subForm.getChildrenValues().set(currentTag, listaValues[0]);
                        }else{
                            subForm.getChildrenValues().add(listaValues[0]);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                tvpLocation.setText(address);
                rlRevision.setVisibility(GONE);
                hideError();
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

    }
}
