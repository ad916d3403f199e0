/*
 * A form field that takes a QR code value, either typed into et_numero_ficha or returned by
 * DecoderActivity, and can repeat itself as child fields. bind() fills the view from a SubFormDTO.
 * A top-level view (isChildren false) builds its children in llRepeatContainer; each child is
 * another QrCodeFormView bound to the same SubFormDTO, with its list position as its tag. Scans
 * start through FormDinamicoActivity.startActvForResult and return in actvResult, which stores the
 * text in the DTO's value for the parent, or in childrenValues at the tag position for a child.
 */
package br.com.bradafen.forms;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.bradafen.forms.ws.ActivityResultTarget;
import br.com.bradafen.forms.ws.SubFormDTO;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.framework.view.com.DecoderActivity;
import br.com.bradafen.medicos.R;
import br.com.bradafen.widgets.EditTextPlus;
import br.com.bradafen.widgets.TextViewPlus;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.qrcode_view_form)
public class QrCodeFormView extends FormView  implements ActivityResultTarget {

    public static final int CHANGE_CAMERA = 452;
    /**
     * Static, so this counter is shared by every instance; it goes up for each child added and
     * down for each child removed.
     */
    private static int childrenTotal = 0;
    /**
     * The last value a child view scanned, returned by getChildrenValue; it is reset to an empty
     * array when the child's value is cleared.
     */
    public String[] childrenValue;
    Utils util;
    boolean isChildren;
    SubFormDTO formPai;
    @ViewById(R.id.et_numero_ficha) EditTextPlus et_numero_ficha;
    @ViewById(R.id.tv_descricao_form) TextView tvDescricaoForm;
    @ViewById TextViewPlus tvpCodigoBarras;
    @ViewById TextViewPlus tvpValueReview;

    @ViewById(R.id.tv_error) TextViewPlus tv_error;
    @ViewById View viewLinha;
    private String companyColor;
    @ViewById RelativeLayout rlToRepeat;

    @ViewById
    LinearLayout llRepeatContainer;
    @ViewById FrameLayout flRepeat;
    @ViewById TextViewPlus btnRemoveChildren;
    @ViewById RepeatButtonView btnRepeat;
    /**
     * Copied from subForm.getCameraId() in bind and sent to DecoderActivity as the SCAN_CAMERA_ID
     * extra.
     */
    private int SCAN_CAMERA_ID = 0;
    private String[] childrenValueList;

    /**
     * Click handler for a child's remove button. It goes up four parents from the button to reach
     * the child QrCodeFormView, so it depends on the button sitting exactly that deep in the
     * layout.
     */
    View.OnClickListener removeRepeatedView = new View.OnClickListener(){

        @Override
        public void onClick(View v) {


            // Children are added in list order, so the child's index in the container matches its
            // entry in childrenValues; for example, removing the child at index 1 of three drops
            // entry 1.
            int index = llRepeatContainer.indexOfChild((QrCodeFormView) v.getParent().getParent().getParent().getParent());

            llRepeatContainer.removeViewAt(index);

            // The cast expects the grandparent of llRepeatContainer to be the top-level
            // QrCodeFormView, whose DTO is edited.
            QrCodeFormView formPai = (QrCodeFormView) llRepeatContainer.getParent().getParent();

            // The size check skips removal when the child has no stored entry yet, such as a new
            // child at an index past the end of the list.
            if(formPai.getSubForm().getChildrenValues() != null && formPai.getSubForm().getChildrenValues().size() > 0 && index < formPai.getSubForm().getChildrenValues().size()){
                formPai.getSubForm().getChildrenValues().remove(index);
            }
            childrenTotal--;

            // With maxRepetition 3, two children left after a removal give 3 > 1, so the add
            // button shows again.
            if(subForm.getMaxRepetition() > (llRepeatContainer.getChildCount() -1)){
                formPai.flRepeat.setVisibility(View.VISIBLE);
            }

        }
    };


    /**
     * companyColor may be null, and bind then leaves the line untinted. isChildren marks a
     * repeated child, which hides its title and add button and never builds children of its own.
     */
    public QrCodeFormView(Context context, String companyColor, boolean isChildren) {
        super(context);
        this.companyColor = companyColor;
        this.isChildren = isChildren;
    }

    @Override
    public void actvResult(Intent data) {

        if (data == null) {
            return;
        }

        if(data.getIntExtra("SCAN_CAMERA_ID", -1) >= 0){
            Intent intent = new Intent(getContext(), DecoderActivity.class);
            intent.putExtra("companyColor", companyColor);
            intent.putExtra("SCAN_CAMERA_ID", data.getIntExtra("SCAN_CAMERA_ID",1));
            ((FormDinamicoActivity) getContext()).startActvForResult(intent, this);
            return;
        }

        String qrText = data.getStringExtra("qrText");

        if (qrText != null) {
            String values[] = {qrText};

            if(!isChildren){
                subForm.setValue(values);
            }else{
                childrenValue = values;

                try{
                    // The tag is the child's index. If the index is at or past the end of
                    // childrenValues, the value is appended; for example, tag 2 with a two-entry
                    // list adds a third entry. A tag that does not parse as an integer throws, and
                    // the exception is caught, so nothing is stored even though the text is still
                    // shown.
                    int position = Integer.valueOf(getTag() + "");
                    if(position < subForm.getChildrenValues().size()){
                        subForm.getChildrenValues().set(position, values[0]);
                    }else{
                        subForm.getChildrenValues().add(values[0]);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            et_numero_ficha.setText(qrText);

            // The icon changes to the cross glyph, and the field is no longer empty, so the next
            // tap in startBarcodeScan clears the value instead of scanning.
            tvpCodigoBarras.setText("" + getContext().getString(R.string.icon_cross));
            tvpCodigoBarras.setTextSize(getContext().getResources().getDimension(R.dimen.qrcode_icon_size));
        }

    }

    public void accessibility() {

    }

    @Override
    public void bind(SubFormDTO form, SubFormDTO formPai) {
        // subForm must be set before the repeat setup, because addRepeatOnBind reads it and
        // overwrites it for a time.
        subForm = form;
        analizeRules(formPai);


        // Only a top-level view builds children; a child keeps flRepeat visible, but its add
        // button is hidden further down.
        if(subForm.getMaxRepetition() > 0){
            if(!isChildren){
                addRepeatOnBind();
            }

        }else{
            flRepeat.setVisibility(View.GONE);
        }

        SCAN_CAMERA_ID = subForm.getCameraId();
        if(companyColor != null) {
            try{
                // Errors from Utils.parseColor are caught, so a bad color only leaves the line
                // untinted.
                viewLinha.setBackgroundColor(Utils.parseColor(companyColor));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // An exception at any step here skips the remaining steps of this block but not the rest
        // of bind.
        try {
            et_numero_ficha.setHint(subForm.getPlaceholder());
            tvpCodigoBarras.setTextColor(Utils.parseColor(companyColor));
            tvpCodigoBarras.setText("\ue916");
            tvpCodigoBarras.setTextSize(getContext().getResources().getDimension(R.dimen.qrcode_icon_size));
            tvDescricaoForm.setText(Html.fromHtml(subForm.getTitle()));
        }catch (Exception e){
            e.printStackTrace();
        }

        if(subForm.getValue() == null){
            // An empty array replaces null, so the length check below and later reads of the value
            // need no null test.
            subForm.setValue(new String[]{});
        }

        if(subForm.getValue() != null && subForm.getValue().length > 0) {
            et_numero_ficha.setText(subForm.getValue()[0]);
        }

        if(isChildren) {
            // With minRepetition 3, tags 0 and 1 give 1 and 2 and get no remove button here, while
            // tag 2 gives 3 and shows it. So the minRepetition - 1 children made by
            // addRepeatOnBind are not offered for removal.
            if(Integer.valueOf(getTag() + "") + 1 >= subForm.getMinRepetition()){
                btnRemoveChildren.setVisibility(VISIBLE);
            }

            tvDescricaoForm.setVisibility(View.INVISIBLE);

            btnRepeat.setVisibility(GONE);
        }

        accessibility();

    }

    /**
     * Read-only display for review. It hides the input, the scan icon and the line, shows
     * tvpValueReview, and hides the add button. The main value is followed by "|" and then by the
     * children joined with " | "; for example, value "A" with children ["B","C"] shows "A|B | C".
     * With no value but children ["B","C"], only "B | C" is shown.
     */
    public void bindRevision(SubFormDTO form, SubFormDTO formPai) {
        subForm = form;

        tvpCodigoBarras.setVisibility(View.GONE);
        et_numero_ficha.setVisibility(View.GONE);
        viewLinha.setVisibility(View.GONE);
        tvpValueReview.setVisibility(View.VISIBLE);

        try {
            tvDescricaoForm.setText(Html.fromHtml(subForm.getTitle()));

            tvpCodigoBarras.setTextColor(Utils.parseColor(companyColor));
            tvpCodigoBarras.setText("\ue916");

            if (subForm.getValue() != null && subForm.getValue().length > 0) {
                String children = "";
                for(String childVal : subForm.getChildrenValues()){
                    if(!children.equals("")){
                        children = children.concat(" | ");
                    }
                    children = children.concat(childVal);
                }

                tvpValueReview.setText(subForm.getValue()[0] + "|" + children);
            }else if(subForm.getChildrenValues() != null && subForm.getChildrenValues().size() > 0){
                String children = "";
                for(String childVal : subForm.getChildrenValues()){
                    if(!children.equals("")){
                        children = children.concat(" | ");
                    }
                    children = children.concat(childVal);
                }

                tvpValueReview.setText(children);
            }

            tvDescricaoForm.setText(Html.fromHtml(subForm.getTitle()));
        }catch (Exception e){
            e.printStackTrace();
        }

        if(subForm.getValue() == null){
            subForm.setValue(new String[]{});
        }

        if(subForm.getValue() != null && subForm.getValue().length > 0) {
            et_numero_ficha.setText(subForm.getValue()[0]);
        }
        flRepeat.setVisibility(View.GONE);

    }

    @Override
    public LinearLayout getChildrenRepeat() {
        return llRepeatContainer;
    }

    @Override
    public String[] getChildrenValue() {
        return childrenValue;
    }

    public LinearLayout getLlRepeatContainer() {
        return llRepeatContainer;
    }

    @Override
    public void hideError() {
        tv_error.setVisibility(View.GONE);
    }

    @Override
    public void showError(String error) {
        tv_error.setVisibility(View.VISIBLE);
        tv_error.setText(error);
    }

    /**
     * Works as a toggle. An empty field launches DecoderActivity with the QR flag and the camera
     * id. A filled field is cleared and gets its scan glyph back; the top-level view then empties
     * the DTO value, while a child resets only childrenValue.
     */
    @Click(R.id.tvp_codigo_barras)
    void startBarcodeScan() {

        if(et_numero_ficha.getText().toString().isEmpty()) {
            Intent intent = new Intent(getContext(), DecoderActivity.class);
            intent.putExtra("companyColor", companyColor);
            intent.putExtra("SCAN_CAMERA_ID", SCAN_CAMERA_ID);
            intent.putExtra("isQrCode",true);
            ((FormDinamicoActivity) getContext()).startActvForResult(intent, this);
        }else{
            et_numero_ficha.setText("");
            tvpCodigoBarras.setText("\ue916");
            tvpCodigoBarras.setTextSize(getContext().getResources().getDimension(R.dimen.qrcode_icon_size));
            if(!isChildren){
                subForm.setValue(new String[]{});
            }else{
                childrenValue = new String[]{};
            }
        }


    }

    /**
     * Builds the child views when a top-level view is bound. Each child's bind reads
     * subForm.getValue() as its own text, so the DTO's value is overwritten for each child and the
     * saved value is put back afterwards. Any exception is caught and printed, which leaves the
     * children built so far in place.
     */
    void addRepeatOnBind(){

        try{
            // A single value holding "first|child1|child2..." is split into the main value and its children
            if(subForm.getValue() != null && subForm.getValue().length > 0 && subForm.getValue().length < 2){
                if(subForm.getValue()[0].contains("|")){
                    try{
                        // For example, "X|Y|Z" gives value "X" and children ["Y","Z"]; setting
                        // element 0 to null keeps it out of the child list. String.split drops
                        // trailing empty strings, so "X|" gives value "X" and no children.
                        String[] repeatedValues = subForm.getValue()[0].split("\\|");

                        if( repeatedValues != null && repeatedValues.length > 0){
                            String value = repeatedValues[0];
                            repeatedValues[0] = null;
                            List<String> listRepeated = new ArrayList<String>();
                            for (String repeatedValue : repeatedValues) {
                                if(repeatedValue != null){
                                    listRepeated.add(repeatedValue);
                                }
                            }

                            subForm.setChildrenValues(listRepeated);
                            subForm.setValue(new String[]{value});
                            et_numero_ficha.setText(value);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }


            if( subForm.getChildrenValues() != null && subForm.getChildrenValues().size() > 0){
                List<String> childrenValuesBackUp = subForm.getChildrenValues();
                // Children already in the container are removed first, so binding again does not
                // add them twice.
                llRepeatContainer.removeAllViews();
                childrenValueList = new String[]{};
                String[] valueBackUp = subForm.getValue();
                List<String> childrenValuesBackUpStep2 = subForm.getChildrenValues();
                subForm.setChildrenValues(new ArrayList<String>());


                for(int c = 0; c < childrenValuesBackUp.size(); c++){
                    QrCodeFormView formView = QrCodeFormView_.build(getContext(), companyColor, true);
                    formView.btnRepeat.setAsRemoveView();
                    formView.childrenValueList = new String[]{childrenValuesBackUp.get(c)};
                    subForm.setValue(new String[]{childrenValuesBackUp.get(c)});
                    // The tag is the child's index in childrenValues; actvResult and bind use it
                    // to find that child's entry.
                    formView.setTag(c);

                    formView.bind(subForm, formPai);


                    formView.btnRemoveChildren.setOnClickListener(removeRepeatedView);

                    llRepeatContainer.addView(formView, llRepeatContainer.getChildCount());
                    childrenTotal++;

                }
                subForm.setValue(valueBackUp);
                subForm.setChildrenValues(childrenValuesBackUpStep2);


                int childCount = llRepeatContainer.getChildCount();

                // With maxRepetition 3 and two children, 2 + 1 >= 3 hides the add button; the + 1
                // counts the top-level field together with its children.
                if (subForm.getMaxRepetition() > 0
                        && (childCount + 1) >= subForm.getMaxRepetition() ) {
                    flRepeat.setVisibility(GONE);
                }

            }else{
                try{
                    childrenValueList = new String[]{};
                    String[] valueBackUp = subForm.getValue();
                    List<String> childrenValuesBackUpStep2 = new ArrayList<String>();

                    // With minRepetition 3, two empty children are made (tags 0 and 1) and
                    // childrenValues becomes [null, null], giving each child a slot that
                    // actvResult can set by position. A minRepetition of 0 or 1 makes no children
                    // and leaves an empty list.
                    for(int c = 0; c < (subForm.getMinRepetition() - 1); c++){
                        QrCodeFormView formView = QrCodeFormView_.build(getContext(), companyColor, true);

                        formView.setTag(c);
                        formView.btnRepeat.setAsRemoveView();
                        formView.childrenValueList = new String[]{};
                        subForm.setValue(new String[]{});
                        childrenValuesBackUpStep2.add(null);
                        formView.bind(subForm, formPai);


                        formView.btnRemoveChildren.setOnClickListener(removeRepeatedView);

                        llRepeatContainer.addView(formView, llRepeatContainer.getChildCount());
                        childrenTotal++;
                        // This check adds no one for the parent, so with maxRepetition 2 the
                        // button is hidden only once two children exist.
                        if (llRepeatContainer.getChildCount() >= subForm.getMaxRepetition()){
                            flRepeat.setVisibility(GONE);
                        }
                    }
                    subForm.setValue(valueBackUp);
                    subForm.setChildrenValues(childrenValuesBackUpStep2);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        }catch (Exception e){
            e.printStackTrace();

        }
    }

    @Click(R.id.btn_repeat)
    void addRepeatView() {



        int childCount = llRepeatContainer.getChildCount();


        int maxRep = subForm.getMaxRepetition();

        QrCodeFormView formView = QrCodeFormView_.build(getContext(), companyColor, true);
        formView.btnRepeat.setAsRemoveView();
        formView.setTag(llRepeatContainer.getChildCount());


        String[] valueBackup = subForm.getValue();
        subForm.setValue(new String[]{});

        formView.bind(subForm, formPai);

        formView.btnRemoveChildren.setOnClickListener(removeRepeatedView);

        llRepeatContainer.addView(formView, llRepeatContainer.getChildCount());
        childrenTotal++;
        subForm.setValue(valueBackup);

        // childCount is counted before the new child is added; for example, with maxRepetition 4
        // and two existing children, 3 >= 3 hides the button after the third child.
        if (childCount + 1 >= maxRep - 1)
            flRepeat.setVisibility(GONE);

    }

}
