/*
 * Shows a repeatable subform as a list of saved entries, each labelled by its first non-empty
 * answer, and lets the user add, open or delete entries. bind stores the subform and parent form,
 * normalizes the repetition limits and, when the subform has child fields, calls addEdit; that
 * runs setAdapter, which calls bindLista to rebuild the labels before it builds the RecyclerView
 * adapter. Adding or opening an entry starts FormDinamicoActivity for a result with this view as
 * target. actvResult then appends or replaces the entry in getSubformValues, depending on the
 * static isEditSubform flag set just before launch. A separate path copies the whole view into
 * llRepeatContainer for repeated blocks, each with its own remove handler.
 */
package br.com.bradafen.forms;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.bradafen.adapters.SubformAdapter;
import br.com.bradafen.forms.ws.ActivityResultTarget;
import br.com.bradafen.forms.ws.FormDinamicoDTO;
import br.com.bradafen.forms.ws.SubFormDTO;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.gui.MainMenuActivity;
import br.com.bradafen.medicos.R;
import br.com.bradafen.utils.FileStorage;
import br.com.bradafen.widgets.ButtonPlus;
import br.com.bradafen.widgets.TextViewPlus;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.sub_form_view)
public class SubFormView extends FormView implements ActivityResultTarget {
    @ViewById
    ButtonPlus btnAdd;
    @ViewById
    TextViewPlus btnRemoveChildren;
    @ViewById
    TextView tvDescricaoForm;
    @ViewById
    TextView tvError;
    @ViewById
    RecyclerView recyclerView;
    @ViewById
    View viewLinha;
    @ViewById
    RepeatButtonView btnRepeat;
    @ViewById
    LinearLayout llRepeatContainer;
    @ViewById
    FrameLayout flRepeat;
    /**
     * Rebuilt by every setAdapter call, so it always shows the current lista.
     */
    SubformAdapter adapter;
    public String[] childrenValueList;
    boolean isChildren;
    int lastClickedPosition = 0;
    /**
     * One single-element label array per saved entry, in the same order as getSubformValues; the
     * adapter shows these, and click positions index both lists.
     */
    ArrayList<String[]> lista;
    /**
     * Normalized in bind so that a configured 0 becomes 1; showBtnAdicionar and deleteSubForm
     * compare the entry count against them.
     */
    int maxRepeat, minRepeat;
    LinearLayoutManager manager;
    boolean isRevision;
    /**
     * Shared by every repeated copy: the clicked view sits four levels below the copy it removes,
     * so this walks up four parents to find that SubFormView inside llRepeatContainer.
     */
    View.OnClickListener removeRepeatedView = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SubFormView baseType = (SubFormView) v.getParent().getParent().getParent().getParent();
            int removeIndex = llRepeatContainer.indexOfChild(baseType);
            llRepeatContainer.removeViewAt(removeIndex);
            SubFormView parentView = (SubFormView) llRepeatContainer.getParent().getParent();
            // The copy's index in the container is also the index of its stored value set, so that
            // entry is dropped only when it exists.
            if ((parentView.getSubForm().getChildrenValues() != null) && (parentView.getSubForm().getChildrenValues().size() > 0) && (removeIndex < parentView.getSubForm().getChildrenValues().size())){
                parentView.getSubForm().getChildrenValues().remove(removeIndex);
            }
            // Once a copy is removed the container has room again, so the repeat frame is shown.
            // For example, with maxRepetition 3 and two children left, 3 > 1 holds.
            if (subForm.getMaxRepetition() > (llRepeatContainer.getChildCount() - 1)) {
                parentView.flRepeat.setVisibility(View.VISIBLE);
            }
        }
    };
    SubFormDTO formPai;
    private String attendanceId;
    String companyColor;
    /**
     * Static, so it is shared by every SubFormView: whichever view launched the activity last
     * decides whether the next actvResult replaces an entry or appends one.
     */
    private static boolean isEditSubform = false;

    public SubFormView(Context context, String companyColor, boolean isRevision, boolean isChildren, String attendanceId) {
        super(context);
        this.companyColor = companyColor;
        this.isRevision = isRevision;
        this.isChildren = isChildren;
        // Created here so it exists before init attaches it to the RecyclerView once the views are
        // bound.
        manager = new LinearLayoutManager(context);
        this.attendanceId = attendanceId;
    }

    /**
     * Removes entry pos from the stored values and the labels, then rebuilds the list; any
     * exception is swallowed, so a failed delete leaves the list as it was.
     */
    private void deleteSubForm(int pos) {
        try {
            if (subForm.getSubformValues().size() > pos) {
                subForm.getSubformValues().remove(pos);
            }
            // When the first entry goes, slot 0 of each child field's value array is blanked too;
            // child fields with no value array are skipped by the empty catch.
            if (pos == 0) {
                try {
                    for (SubFormDTO child : subForm.getChildren()) {
                        child.getValue()[pos] = "";
                    }
                } catch (Exception excecao) {

                }
            }
            if (lista.size() > pos) {
                lista.remove(pos);
            }
            setAdapter();
            // Brings the add button back below the limits. For example, with maxRepeat 2, deleting
            // down to one entry gives 1 < 3, so the button shows.
            if (subForm.getSubformValues().size() < maxRepeat + 1 || subForm.getSubformValues().size() < minRepeat) {
                btnAdd.setVisibility(View.VISIBLE);
            }
        } catch (Exception excecao) {

        }
    }

    /**
     * Opens entry pos in FormDinamicoActivity. A null slot starts from the subform's template
     * fields; otherwise the saved field list is wrapped in one SubFormDTO, so the result handler
     * can read it back as getChildren().get(0).getChildren().
     */
    private void detailSubForm(int pos) {
        Intent i = new Intent();
        FormDinamicoDTO formDinamicoDTO;
        if (subForm.getSubformValues().get(pos) == null) {
            formDinamicoDTO = new FormDinamicoDTO(subForm.getChildren());
        } else {
            formDinamicoDTO = new FormDinamicoDTO();
            ArrayList<SubFormDTO> list = new ArrayList<>();
            list.add(new SubFormDTO((ArrayList<SubFormDTO>) subForm.getSubformValues().get(pos)));
            formDinamicoDTO.setChildren(list);
        }
        // Set before launch so that actvResult replaces the entry at lastClickedPosition instead
        // of appending one.
        isEditSubform = true;
        formDinamicoDTO.setTitle(subForm.getTitle());
        formDinamicoDTO.setShortTitle(subForm.getTitle());
        formDinamicoDTO.setScreenRevision(true);
        i.putExtra("subFormulario", formDinamicoDTO);
        i.putExtra("isSubFormRevision", isRevision);
        i.putExtra("attendanceId", attendanceId);
        ((FormDinamicoActivity) getContext()).startActvForResult(i, this);
    }

    /**
     * Pill-shaped background in the company colour with a corner radius of 60 px.
     */
    private GradientDrawable getBackgroundDrawable() {
        GradientDrawable background = new GradientDrawable();
        background.setColor(Utils.parseColor(companyColor));
        background.setCornerRadius(60);
        Paint paint = new Paint();
        paint.setColor(Utils.parseColor("#F40000"));
        Canvas canvas = new Canvas();
        canvas.drawCircle(1, 1, 1, paint);
        canvas.drawCircle(1, 1, 1, paint);
        background.draw(canvas);
        return background;
    }

    private boolean isReadOnly(SubFormDTO form, SubFormDTO formPai) {
        // False when no read-only behaviour is configured; otherwise the rule config decides,
        // using the parent form.
        return form.getRuleConfig().getReadOnlyBehavior() != null ? form.getRuleConfig().checkReadOnly(form, formPai) : false;
    }

    private void showBtnAdicionar() {
        // Hides the add button only once the entry count reaches both minRepeat and maxRepeat. For
        // example, with min 1 and max 3, three entries hide it and two keep it shown unless in
        // revision mode.
        if (subForm.getSubformValues() != null && subForm.getSubformValues().size() >= minRepeat && subForm.getSubformValues().size() >= maxRepeat) {
            btnAdd.setVisibility(View.GONE);
        } else {
            if (!isRevision)
                btnAdd.setVisibility(View.VISIBLE);
        }
    }

    public void accessibility() {

    }

    /**
     * Receives the edited subform back. The answers are taken from the first child's children,
     * which mirrors the single-wrapper shape that addNew and detailSubForm send.
     */
    @Override
    public void actvResult(Intent intent) {
        if (intent != null) {
            try {
                FormDinamicoDTO returnForm = (FormDinamicoDTO) intent.getSerializableExtra("subFormulario");
                if (returnForm != null) {
                    if (subForm.getSubformValues() == null) {
                        subForm.setSubformValues(new ArrayList<ArrayList<SubFormDTO>>());
                    }
                    if (isEditSubform) {
                        // Edit mode swaps the entry in place, so positions and labels keep their
                        // order.
                        subForm.getSubformValues().remove(lastClickedPosition);
                        subForm.getSubformValues().add(lastClickedPosition, returnForm.getChildren().get(0).getChildren());
                    } else {
                        if (returnForm.getChildren() != null && returnForm.getChildren().size() > 0) {
                            subForm.getSubformValues().add(returnForm.getChildren().get(0).getChildren());
                        }
                    }

                    setAdapter();
                }

                // Runs even when no form came back, so the button state matches the current count.
                showBtnAdicionar();
            } catch (Exception exception) {

            }
        }
    }

    /**
     * Makes sure the values list exists, then refreshes the button and list; bind calls this when
     * the subform has child fields.
     */
    void addEdit() {
        SubFormDTO childForm = new SubFormDTO(subForm.getChildren());
        ArrayList<SubFormDTO> list = new ArrayList<>();
        list.add(childForm);
        FormDinamicoDTO formDInamicoDTO = new FormDinamicoDTO(list);
        isEditSubform = false;
        formDInamicoDTO.setTitle(subForm.getTitle());
        formDInamicoDTO.setShortTitle(subForm.getTitle());

        if (subForm.getSubformValues() == null) {
            subForm.setSubformValues(new ArrayList<ArrayList<SubFormDTO>>());

        }
        showBtnAdicionar();

        setAdapter();
    }

    @Click(R.id.btn_add)
    void addNew() {
        Intent i = new Intent();
        // Uses a cloned list of the template fields, so filling in a new entry does not write into
        // the subform's own children.
        SubFormDTO childForm = new SubFormDTO(subForm.getChildrencloneList());
        ArrayList<SubFormDTO> list = new ArrayList<>();
        list.add(childForm);
        FormDinamicoDTO formDInamicoDTO = new FormDinamicoDTO(list);
        // Marks the next result as a new entry to append.
        isEditSubform = false;
        formDInamicoDTO.setTitle(subForm.getTitle());
        formDInamicoDTO.setShortTitle(subForm.getTitle());
        i.putExtra("subFormulario", formDInamicoDTO);

        ((FormDinamicoActivity) getContext()).startActvForResult(i, this);
    }

    @Click(R.id.btn_repeat)
    void addRepeatView() {
        // Counts the copies before adding; after the add, the repeat frame hides when the count
        // reaches maxRepetition - 1. For example, with maxRepetition 3 and one existing child, the
        // new size 2 hides it.
        int size = llRepeatContainer.getChildCount();
        int maxRepeat = subForm.getMaxRepetition();
        // The copy is built as a child view outside revision mode, and its tag holds its index in
        // the container.
        SubFormView baseRepeatTypeView = SubFormView_.build(getContext(), companyColor, false, true, attendanceId);
        baseRepeatTypeView.btnRepeat.setAsRemoveView();
        baseRepeatTypeView.setTag(llRepeatContainer.getChildCount());
        // The value is cleared while the copy binds, so the copy starts blank, and is restored
        // afterwards so this view keeps its own answers.
        String[] array = subForm.getValue();
        subForm.setValue(new String[]{});
        baseRepeatTypeView.bind(subForm,formPai);
        baseRepeatTypeView.btnRemoveChildren.setOnClickListener(removeRepeatedView);
        llRepeatContainer.addView(baseRepeatTypeView, llRepeatContainer.getChildCount());
        subForm.setValue(array);
        size = size + 1;
        if ((size) >= maxRepeat - 1) {
            flRepeat.setVisibility(View.GONE);
        }
    }

    @Override
    public void bind(final SubFormDTO subForm,final SubFormDTO formPai) {
        this.subForm = subForm;
        this.formPai = formPai;
        analizeRules(formPai);

        try {
            // A limit of 0 is read as 1 and written back to the DTO, so later checks and other
            // readers see the same bounds.
            maxRepeat = subForm.getMaxRepetition() == 0 ? 1 : subForm.getMaxRepetition();
            minRepeat = subForm.getMinRepetition() == 0 ? 1 : subForm.getMinRepetition();
            subForm.setMinRepetition(minRepeat);
            subForm.setMaxRepetition(maxRepeat);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (companyColor != null) {
            try {

                viewLinha.setBackgroundColor(Utils.parseColor(companyColor));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Visibility comes from the rule config against the parent form; hiding triggers
        // onVisibilityChanged, which clears any error.
        if (!subForm.getRuleConfig().checkVisible(subForm,formPai)) {
            setVisibility(View.GONE);
        }

        tvDescricaoForm.setText(Html.fromHtml(subForm.getTitle()));

        if (isRevision) {
            viewLinha.setVisibility(View.GONE);

        }
        accessibility();

        if (subForm.getChildren() != null && subForm.getChildren().size() > 0) {

            addEdit();
        }

    }

    /**
     * Builds one label per saved entry by scanning its fields in order until getValue returns
     * text; an empty or null answer gives "Resposta N", with N being the 1-based entry index. For
     * example, fields "" then "Ana" give "Ana", and all-empty fields give "Resposta 1".
     */
    public void bindLista() {
        try {
            if(lista == null){
                lista = new ArrayList<>();
            }
            lista.clear();
            // The label carries over between entries when an entry yields no answer
            String primeiraResposta = "";
            for (int indexLista = 0; indexLista < subForm.getSubformValues().size(); indexLista++) {
                boolean achouPrimeiraResposta = false;
                int indexValue = 0;
                try {
                    // A null entry is removed from the stored values, so the list shown never
                    // contains empty slots.
                    if (subForm.getSubformValues().get(indexLista) == null ) {
                        subForm.getSubformValues().remove(indexLista);
                    } else {
                        while (((ArrayList) subForm.getSubformValues().get(indexLista)).size() > indexValue && !achouPrimeiraResposta) {
                            primeiraResposta = getValue(indexLista, 0, indexValue);
                            if (primeiraResposta == null || primeiraResposta.isEmpty()) {
                                primeiraResposta = "Resposta " + (indexLista + 1);
                            } else {
                                achouPrimeiraResposta = true;
                            }
                            indexValue++;
                        }
                    }
                } catch (IndexOutOfBoundsException bound) {
                }

                // Because && binds tighter than ||, an entry is dropped when its label is null, or
                // when it is empty while an edit is in progress.
                if (primeiraResposta == null || primeiraResposta.isEmpty() && isEditSubform) {
                    subForm.getSubformValues().remove(indexLista);
                    if (lista.size() > indexLista) {
                        lista.remove(indexLista);
                    }
                }

                if (primeiraResposta != null && !primeiraResposta.isEmpty()) {
                    lista.add(new String[]{primeiraResposta});
                    hideError();
                }

            }
        } catch (Exception exc) {

        }
    }

    @Override
    public LinearLayout getChildrenRepeat() {
        return llRepeatContainer;
    }

    @Override
    public String[] getChildrenValue() {
        return childrenValueList;
    }



    /**
     * Reads the stored file "form" as JSON into a FormDinamicoDTO, returning null on any read or
     * parse failure.
     */
    public FormDinamicoDTO getFormToTest() {
        try {
            Gson gson = new Gson();
            FormDinamicoDTO form = gson.fromJson(FileStorage.readFile(getContext(), "form"), FormDinamicoDTO.class);
            return form;

        } catch (Exception exc) {
            exc.printStackTrace();
            return null;
        }

    }

    public LinearLayout getLlRepeatContainer() {
        return llRepeatContainer;
    }

    /**
     * Returns the display text of field indexValue in entry indexLista, where index picks the
     * element of a text field's value array. Any exception, such as a bad index, yields null,
     * which bindLista treats as no answer.
     */
    public String getValue(int indexLista, int index, int indexValue) {
        String resp = "";
        try {
            SubFormDTO subFormDTO = ((ArrayList<SubFormDTO>) subForm.getSubformValues().get(indexLista)).get(indexValue);
            String type = subFormDTO.getType();
            if (subForm.getSubformValues() != null && subForm.getSubformValues().size() > 0 && ((ArrayList<SubFormDTO>) subForm.getSubformValues().get(indexLista)).get(indexValue) != null) {
                switch (type) {
                    case "Location":
                    case "DateTime":
                    case "FreeText":
                    case "Number":
                    case "BarCode":
                    case "NpsSelect":
                    case "QrCode":
                    case "Phone":
                        // A text-like field with an empty value array falls through to the select
                        // branch and is shown as its labels joined.
                        if (((ArrayList<SubFormDTO>) subForm.getSubformValues().get(indexLista)).get(indexValue) != null && ((SubFormDTO) ((ArrayList<SubFormDTO>) subForm.getSubformValues().get(indexLista)).get(indexValue)).getValue().length > 0) {
                            resp = ((SubFormDTO) ((ArrayList<SubFormDTO>) subForm.getSubformValues().get(indexLista)).get(indexValue)).getValue()[index];
                            return resp;
                        }
                    case "SimpleSelect":
                    case "MultipleSelect":
                        if (((ArrayList<SubFormDTO>) subForm.getSubformValues().get(indexLista)).get(indexValue) != null) {
                            // Joins the labels with ", ". For example, labels A and B give "A, B".
                            for (String label : ((SubFormDTO) ((ArrayList<SubFormDTO>) subForm.getSubformValues().get(indexLista)).get(indexValue)).getLabel()) {
                                if (resp.isEmpty()) {
                                    resp += label;
                                } else {
                                    resp += ", " + label;
                                }
                            }
                            return resp;
                        }
                    default:
                        break;
                }

                // Other types show their first label only when their select type is "List";
                // otherwise they show "".
                if (subFormDTO.getSelectType() != null && subFormDTO.getSelectType().equals("List")) {
                    resp = ((SubFormDTO) ((ArrayList<SubFormDTO>) subForm.getSubformValues().get(indexLista)).get(indexValue)).getLabel()[0];
                }
            } else {
                return "";
            }
            return resp;
        } catch (Exception exc) {
            return null;
        }
    }

    @Override
    public void hideError() {
        // Hiding the error is what callers rely on; bindLista calls this whenever an entry gets a
        // label.
        tvError.setVisibility(View.GONE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

    }

    /**
     * Runs once the layout views are bound, so btnAdd and recyclerView are non-null here.
     */
    @AfterViews
    void init() {
        recyclerView.setLayoutManager(manager);
        // setBackground needs API 16; older devices get a plain colour fill.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            btnAdd.setBackground(getBackgroundDrawable());
        } else {
            btnAdd.setBackgroundColor(Utils.parseColor(companyColor));
        }
        // The text colour falls back to "#FFF" when the company sets no base font colour.
        String colorBaseFont = (MainMenuActivity.companyInfo.getColorBaseFont() != null) ? MainMenuActivity.companyInfo.getColorBaseFont() : "#FFF";
        btnAdd.setTextColor(Utils.parseColor(colorBaseFont));
        if (isRevision) {
            btnAdd.setVisibility(View.GONE);
        }

    }



    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Clears a visible error when the view is hidden, for example by a visibility rule.
        if (visibility == View.GONE) {
            hideError();
        }

    }
    /**
     * Rebuilds lista and then creates a new adapter; each item's view tag holds its position,
     * which the open and delete listeners read back. Exceptions are swallowed, which leaves the
     * previous adapter in place.
     */
    public void setAdapter() {
        try {
            bindLista();
            adapter = new SubformAdapter(getContext(), lista, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int) v.getTag();
                    // Stored so that actvResult knows which entry to replace when the edited form
                    // comes back.
                    lastClickedPosition = pos;
                    detailSubForm(pos);
                }
            }, companyColor, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int pos = (int) v.getTag();
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    deleteSubForm(pos);
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    break;
                            }
                        }
                    };
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle("Aviso");
                    // Only the positive button deletes; the negative button has no listener, so it
                    // just closes the dialog.
                    builder.setMessage(getContext().getString(R.string.msg_tem_certeza_excluir)).setPositiveButton("Sim", dialogClickListener)
                            .setNegativeButton("Não", null).show();
                }
            }, isRevision);
            if (lista != null) {
                lista.size();
            }
            recyclerView.setAdapter(adapter);
        }catch (Exception excec){

        }
    }


    @Override
    public void showError(String value) {
        // Shows the message under the subform, for example the result of validation.
        tvError.setVisibility(View.VISIBLE);
        tvError.setText(value);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 60, 0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

    }
}
