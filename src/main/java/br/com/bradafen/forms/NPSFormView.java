/*
 * Renders one NPS-style question of a dynamic form as one of four input widgets: a spinner list, a
 * row of radio-style buttons, a switch or a 1–10 slider, chosen by the sub-form's select type
 * string. bind sets up an editable question, while bindRevision sets up a read-only summary that
 * shows the stored answer as text. Both hide the view when the rule config reports it invisible,
 * then dispatch to bindList, bindRadioButton, bindSwitch or bindSlider. Widget listeners write the
 * answer back into the bound SubFormDTO as parallel value and label arrays, and the list and radio
 * paths also notify the inherited listener. The child views are assigned by the generated
 * subclass, so binding must happen after inflation.
 */
package br.com.bradafen.forms;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.adapters.OptionSelectAdapter;
import br.com.bradafen.forms.ws.SubFormDTO;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.framework.view.liquidradiobutton.LiquidRadioButton;
import br.com.bradafen.medicos.R;
import br.com.bradafen.widgets.AutocompleteTextPlus;
import br.com.bradafen.widgets.TextViewPlus;

import com.google.android.flexbox.FlexboxLayout;
import com.warkiz.widget.Builder;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.IndicatorStayLayout;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.nps_form_view)
public class NPSFormView extends FormView implements View.OnClickListener, AdapterView.OnItemSelectedListener {


    /**
     * Compared case-sensitively against subForm.getNpsSelectType() to pick the widget; a null or
     * any other type string binds no input widget at all.
     */
    public final static String SELECT_TYPE_LIST = "List";
    public final static String SELECT_TYPE_RADIO = "Radio";
    public final static String SELECT_TYPE_SWITCH = "YesOrNo";
    public final static String SELECT_TYPE_SLIDER = "Slider";

    /**
     * Set by bind (false) or bindRevision (true); in revision mode the list, slider and switch
     * paths show the stored answer in valueSlider instead of an editable control.
     */
    private boolean isRevision;

    @ViewById
    TextView tvDescricaoForm;

    @ViewById
    TextView tvError;

    @ViewById
    Spinner sSelector;

    @ViewById
    AutocompleteTextPlus etAutocomplete;

    @ViewById
    RadioGroup rgRadioGroup;

    @ViewById
    Switch swSwitch;

    @ViewById
    View viewLinha;

    @ViewById
    RelativeLayout rl;

    @ViewById
    FlexboxLayout llCheckboxContainer;

    @ViewById
    LinearLayout llSeek;

    @ViewById
    TextView tvArrow;

    @ViewById
    TextViewPlus valueSlider;


    private SeekParams seekParams;
    private String editValue;
    /**
     * Options currently rendered as radio buttons; the click handlers read and update their
     * checked flags.
     */
    List<Option> options;

    /**
     * Spinner adapter whose position 0 is always a placeholder, so spinner position p maps to
     * subForm.getOptions() index p-1.
     */
    OptionSelectAdapter adapter;

    ArrayList<Option> optionArrayAdapter = new ArrayList<>();

    /**
     * Last spinner position above the placeholder; onVisibilityChanged restores it whenever the
     * view becomes visible.
     */
    int valor = 0;

    /**
     * Color string parsed with Utils.parseColor to tint the arrow, line, radio buttons and slider.
     */
    String companyColor;

    Integer idToCheck;

    /**
     * Parallel lists of the selected radio answer, copied into subForm by fillValue; bind
     * recreates them on every call, bindRevision does not.
     */
    ArrayList<String> values;
    ArrayList<String> labels;

    public NPSFormView(Context context, String color) {
        super(context);
        this.companyColor = color;
    }

    @Override
    public void bind(SubFormDTO subForm, SubFormDTO previousSubFormValue) {
        this.subForm = subForm;
        // Rules are analysed against the previous sub-form's value before any widget is built.
        analizeRules(previousSubFormValue);
        // Reset so that every bind method below renders an editable control rather than the
        // summary text.
        isRevision = false;

        values = new ArrayList<>();
        labels = new ArrayList<>();

        // A color parse failure is only logged; because the title is set inside the same block, it
        // stays unset when companyColor is null or parsing throws.
        try {
            if (companyColor != null) {
                tvArrow.setTextColor(Utils.parseColor(companyColor));
                viewLinha.setBackgroundColor(Utils.parseColor(companyColor));
                tvDescricaoForm.setText(subForm.getTitle());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(!isRevision) {
            // valueSlider only carries the read-only answer text, so it is hidden while editing.
            this.valueSlider.setVisibility(GONE);
        }

        // Toggle Exibir/Ocultar
        if (!subForm.getRuleConfig().checkVisible(subForm, previousSubFormValue)) {
            // The view is hidden, but binding still continues below so its widgets are built.
            this.setVisibility(GONE);
        }

        //Valida o tipo de seleção(List/Switch/Radio/Slider)
        if (subForm.getNpsSelectType() != null && subForm.getNpsSelectType().equals(SELECT_TYPE_LIST)) {
            //Adapter de Options para seletor
            bindList();
        } else if (subForm.getNpsSelectType() != null && subForm.getNpsSelectType().equals(SELECT_TYPE_RADIO)) {
            bindRadioButton(null);
        } else if (subForm.getNpsSelectType() != null && subForm.getNpsSelectType().equals(SELECT_TYPE_SWITCH)) {
            bindSwitch();
        } else if (subForm.getNpsSelectType() != null && subForm.getNpsSelectType().equals(SELECT_TYPE_SLIDER)) {
            bindSlider();
        }
        accessibility();
    }

    /**
     * Read-only counterpart of bind: it skips analizeRules and accessibility and keeps whatever
     * values and labels lists the instance already holds.
     */
    public void bindRevision(SubFormDTO subForm, SubFormDTO previousSubFormValue) {
        this.subForm = subForm;

        isRevision = true;
        try {
            if (companyColor != null) {
                tvArrow.setTextColor(Utils.parseColor(companyColor));
                viewLinha.setBackgroundColor(Utils.parseColor(companyColor));
                tvDescricaoForm.setText(subForm.getTitle());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Toggle Exibir/Ocultar
        if (!subForm.getRuleConfig().checkVisible(subForm, previousSubFormValue)) {
            this.setVisibility(GONE);
        }

        //Valida o tipo de seleção(List/Switch/Radio/Slider)
        if (subForm.getNpsSelectType() != null && subForm.getNpsSelectType().equals(SELECT_TYPE_LIST)) {
            //Adapter de Options para seletor
            bindList();
        } else if (subForm.getNpsSelectType() != null && subForm.getNpsSelectType().equals(SELECT_TYPE_RADIO)) {
            bindRadioButton(null);
        } else if (subForm.getNpsSelectType() != null && subForm.getNpsSelectType().equals(SELECT_TYPE_SWITCH)) {
            bindSwitch();
        }else if (subForm.getNpsSelectType() != null && subForm.getNpsSelectType().equals(SELECT_TYPE_SLIDER)) {
            bindSlider();
        }
    }

    private void bindList() {

        // The spinner starts hidden and is made visible again only on the editable path further
        // down.
        sSelector.setVisibility(GONE);
        rgRadioGroup.setVisibility(GONE);
        swSwitch.setVisibility(GONE);

        // Revision shows the first stored value as plain text, or an empty string when there is no
        // value.
        if (isRevision) {
            tvArrow.setVisibility(View.GONE);
            viewLinha.setVisibility(View.GONE);

            String answer = "";
            if (subForm.getValue() != null)
                answer = subForm.getValue()[0];
            valueSlider.setText(answer);

            return;
        }

        sSelector.setVisibility(View.VISIBLE);
        // The context must be an Activity, otherwise this cast throws.
        adapter = new OptionSelectAdapter((Activity) getContext(), optionArrayAdapter);
        // Placeholder with an empty value at position 0; onItemSelected treats position 0 as no
        // answer.
        Option option = new Option();
        option.setText(subForm.getPlaceholder() != null ? subForm.getPlaceholder() : getResources().getString(R.string.option_selecione));
        option.setValue("");
        option.setId("");
        adapter.add(option);

        if (subForm.getOptions() != null && subForm.getOptions().size() > 0) {
            adapter.addAll(subForm.getOptions());
        }else {
            // Default 0..10 scale when the form brings no options
            for (int i = 0; i <= 10; i++) {
                Option o = new Option();
                o.setChecked(false);
                o.setText(String.valueOf(i));
                o.setValue(String.valueOf(i));
                adapter.add(o);
            }
        }

        sSelector.setAdapter(adapter);

        sSelector.setOnItemSelectedListener(this);

        // Profile prefill matches option text case-insensitively; when several options match, the
        // last matching position wins.
        if (subForm.getInitialAnswer() != null && subForm.getInitialAnswer().equals("Profile.DocumentType")) {
            String docType = FrameworkApp.userData.getDocumentType();
            for (int i = 0; i < adapter.getCount(); i++) {
                if (adapter.getItem(i).getText().equalsIgnoreCase(docType)) {
                    sSelector.setSelection(i);
                }
            }

        }
        if (subForm.getInitialAnswer() != null && subForm.getInitialAnswer().equals("Profile.Sex")) {
            String sex = FrameworkApp.userData.getSex();
            for (int i = 0; i < adapter.getCount(); i++) {
                if (adapter.getItem(i).getText().equalsIgnoreCase(sex)) {
                    sSelector.setSelection(i);
                }
            }
        }

        // With the default 0..10 scale there is nothing further to restore, so the stored value
        // and checked flags are skipped.
        if (subForm.getOptions() == null) {
            return;
        }

        // The +1 skips the placeholder. For example, a stored value equal to options[2].getValue()
        // selects spinner position 3, and no match leaves position 0.
        if(subForm.getValue() != null && subForm.getValue().length > 0) {
            int selectedPosition = 0;
            for (int i = 0; i < subForm.getOptions().size(); i++) {
                if (subForm.getOptions().get(i).getValue().equals(subForm.getValue()[0]))
                    selectedPosition = i+1;
            }
            sSelector.setSelection(selectedPosition);
        }

        // Checked options are reselected after a 500 ms delay, overriding the selection made
        // above; with several checked, the last posted runnable sets the final position.
        for (int i = 0; i < subForm.getOptions().size(); i++) {
            if (subForm.getOptions().get(i).isChecked()) {
                final int selectedPosition = i + 1;
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sSelector.setSelection(selectedPosition);
                    }
                }, 500);
            }
        }
    }

    /**
     * A null argument means the options come from subForm; a given list replaces them and clears
     * rgRadioGroup. The buttons go into llCheckboxContainer rather than a RadioGroup, so single
     * choice is enforced by the click handler.
     */
    private void bindRadioButton(final List<Option> options) {

        viewLinha.setVisibility(View.GONE);
        if (tvArrow != null) {
            tvArrow.setVisibility(View.GONE);
        }

        if (sSelector != null) {
            sSelector.setVisibility(View.GONE);
        }
        if (rgRadioGroup != null) {
            rgRadioGroup.setVisibility(View.GONE);
        }

        if (etAutocomplete != null) {
            etAutocomplete.setVisibility(View.GONE);
        }

        llCheckboxContainer.removeAllViews();

        if (options == null) {
            this.options = subForm.getOptions();
        } else {
            this.options = options;
            rgRadioGroup.removeAllViews();
        }

        llCheckboxContainer.removeAllViews();

        // A single LayoutParams instance is shared by every button: its height comes from the
        // dimen, with 10px right and bottom margins.
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RadioGroup.LayoutParams.WRAP_CONTENT,
                (int) getContext().getResources().getDimension(R.dimen.multiselect_btn_height)
        );

        params.setMargins(0, 0, 10, 10);

        for (final Option item : this.options) {
            final LiquidRadioButton ckBox = new LiquidRadioButton(getContext(), companyColor);
            ckBox.setText(item.getText());
            ckBox.setTag(item);

            ckBox.setTextColor(Utils.parseColor("#000000"));

            ckBox.setLayoutParams(params);
            // getDimension returns pixels, and that number is passed here as an sp size.
            ckBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getDimension(R.dimen.font_radio));

            ckBox.setmUnCheckedColor(Color.RED);
            ckBox.setmCheckedColor(Color.BLUE);
            ckBox.setGravity(Gravity.FILL_VERTICAL);
            ckBox.setmExplodeCounts(3);
            ckBox.setmInAnimDuration(500);
            ckBox.setmOutAnimDuration(500);
            ckBox.setmStrokeRadius(100);

            // Removing before adding keeps each value at most once; an initially checked option is
            // written to subForm immediately, while unchecked ones are only dropped from the
            // lists.
            if (item.isChecked()) {
                ckBox.setChecked(true);
                values.remove(item.getValue());
                labels.remove(item.getText());
                values.add(item.getValue());
                labels.add(item.getText());
                fillValue();
            } else {
                if (values != null && values.size() > 0) {
                    values.remove(item.getValue());
                }
                if (labels != null && labels.size() > 0) {
                    labels.remove(item.getText());
                }
            }

            ckBox.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // A read-only behavior of "Always" makes clicks change no stored state.
                    if (subForm.getRuleConfig().getReadOnlyBehavior().equals("Always")) {
                        return;
                    }

                    LiquidRadioButton b = (LiquidRadioButton) v;
                    Option tag = (Option) b.getTag();
                    // Options are matched by text, so options with equal text toggle together; an
                    // already checked option becomes unchecked, otherwise it takes the button's
                    // state.
                    for (Option o : NPSFormView.this.options) {
                        if (tag.getText().equals(o.getText())) {
                            o.setChecked((o.isChecked() ? false : b.isChecked()));
                        }
                    }

                    if (b.isChecked()) {
                        values.remove(tag.getValue());
                        values.add(tag.getValue());
                        labels.remove(tag.getText());
                        labels.add(tag.getText());
                    } else {
                        labels.remove(tag.getText());
                        values.remove(tag.getValue());
                    }

                    fillValue();

                    // Single choice: uncheck every other button
                    for (int i = 0; i < llCheckboxContainer.getChildCount(); i++) {
                        LiquidRadioButton button = (LiquidRadioButton) llCheckboxContainer.getChildAt(i);
                        // The clicked button is identified by its label text, so every button with
                        // a different label is cleared.
                        if (!button.getText().equals(b.getText())) {
                            button.setChecked(false);
                            Option option = (Option) button.getTag();
                            option.setChecked(false);
                            values.remove(option.getValue());
                            labels.remove(option.getText());
                        }
                    }

                    // Passes the sub-form's current value and rule identifiers so dependent
                    // questions can re-evaluate.
                    listener.onValueChanged(subForm.getValue(), subForm.getRuleConfig(), subForm.getRuleControlId());
                }
            });

            // New buttons inherit this view's disabled state.
            if (!isEnabled()) ckBox.setEnabled(false);
            llCheckboxContainer.addView(ckBox);
        }
    }

    private void bindSlider() {
        sSelector.setVisibility(GONE);
        rgRadioGroup.setVisibility(GONE);
        swSwitch.setVisibility(GONE);
        tvArrow.setVisibility(GONE);
        viewLinha.setVisibility(GONE);

        // Revision shows the first stored value as text, or an empty string, in place of the seek
        // bar.
        if (isRevision) {
            rl.setVisibility(VISIBLE);
            valueSlider.setVisibility(VISIBLE);
            llSeek.setVisibility(GONE);

            String answer = "";
            if (subForm.getValue() != null)
                answer = subForm.getValue()[0];
            valueSlider.setText(answer);

            return;
        }

        rl.setVisibility(VISIBLE);
        this.valueSlider.setVisibility(GONE);

        // This local shadows the field and looks up the same R.id.ll_seek view; the listener below
        // captures this local.
        LinearLayout llSeek = (LinearLayout) this.findViewById(R.id.ll_seek);

        // setup
        Builder builder = IndicatorSeekBar.with(getContext());
        // Fixed 1..10 scale with ten ticks labelled "1" to "10"; the tick text under the thumb is
        // what gets stored.
        builder.min(1f);
        builder.max(10f);
        builder.showIndicatorType(2);
        builder.tickTextsArray(new String[]{"1", "2", "3", "4","5","6","7","8","9","10"});
        builder = builder.trackProgressSize(4).trackBackgroundSize(2);

        builder.tickTextsColor(Color.BLACK);
        builder.trackBackgroundColor(Utils.parseColor("#666"));
        builder.indicatorTextColor(Color.WHITE);

        builder.thumbColor(Utils.parseColor(companyColor));
        builder.seekSmoothly(true);
        builder.trackProgressColor(Utils.parseColor(companyColor));

        builder.indicatorColor(Utils.parseColor(companyColor));

        builder.tickCount(10);
        builder.showTickText(true);
        IndicatorSeekBar seekBar = builder.build();

        // The floating indicator displays the tick text rather than the raw progress number.
        seekBar.setIndicatorTextFormat("${TICK_TEXT}");

        IndicatorStayLayout snap = new IndicatorStayLayout(getContext());

        final IndicatorSeekBar finalSeekBar = seekBar;
        // The seek bar reaches the layout through the IndicatorStayLayout wrapper, not directly.
        snap.attachTo(seekBar);
        llSeek.addView(snap);

        // A stored value sets progress to the index of the matching option, so this path needs
        // subForm.getOptions() to be non-null; for example, a value equal to options[4] calls
        // setProgress(4).
        if(subForm.getValue() != null && subForm.getValue().length > 0 && subForm.getValue()[0]  != null) {

            editValue = subForm.getValue()[0];
            for (int i = 0; i < subForm.getOptions().size(); i++) {
                if (subForm.getOptions().get(i).getValue().equals(subForm.getValue()[0]))
                    finalSeekBar.setProgress(i);
            }
        } else {
            try {
                // With no stored value, "1" is written up front so an untouched slider still
                // answers with the scale minimum.
                subForm.setValue(new String[]{"1"});
                subForm.setLabel(new String[]{"1"});
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        finalSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override public void onSeeking(SeekParams seekParams) {
                new StringBuilder().append(seekParams.progress).append("progress");
                new StringBuilder().append(seekParams.progressFloat).append("progressFloat");
                new StringBuilder().append(seekParams.fromUser).append("fromUser");
                new StringBuilder().append(seekParams.thumbPosition).append("thumbPosition");

                try {

                    // Value and label both receive the tick text, for example "7" for both.
                    subForm.setValue(new String[]{seekParams.tickText});
                    subForm.setLabel(new String[]{seekParams.tickText});
                } catch(Exception e) {
                    e.printStackTrace();
                }

            }
            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
                llSeek.setVisibility(VISIBLE);
            }
            @Override public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });
    }

    private void bindSwitch() {
        viewLinha.setVisibility(View.GONE);
        tvArrow.setVisibility(View.GONE);
        sSelector.setVisibility(View.GONE);
        rgRadioGroup.setVisibility(View.GONE);
        swSwitch.setText(subForm.getTitle());

        // Only "true", in any case, counts as checked; null, empty or any other value is
        // normalised to "false". The label "Sim" is set only on the true branch.
        if(subForm.getValue() != null && subForm.getValue().length > 0 && "true".equalsIgnoreCase(subForm.getValue()[0])) {
            swSwitch.setChecked(true);
            subForm.setValue(new String[]{"true"});
            subForm.setLabel(new String[]{"Sim"});
        } else {
            swSwitch.setChecked(false);
            subForm.setValue(new String[]{"false"});
        }

        if (isRevision) {
            // Revision disables the switch and writes the answer text into valueSlider.
            swSwitch.setEnabled(false);
            if(swSwitch.isChecked()) {
                valueSlider.setText("Sim");
            } else{
                valueSlider.setText("Não");
            }
            return;
        }

        // The title is hidden because the switch shows the title as its own text.
        tvDescricaoForm.setVisibility(View.GONE);

        swSwitch.setVisibility(View.VISIBLE);
        swSwitch.setEnabled(true);

        swSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the value is rewritten on toggle; the label and the rule listener are not
                // touched.
                String answer = "false";
                if (isChecked) {
                    answer = "true";
                }

                subForm.setValue(new String[]{answer});
                subForm.getValue();
            }
        });
    }

    private void fillValue() {
        // Copies both lists in their current order; empty lists produce empty arrays, which still
        // overwrite subForm's value and label.
        String[] valuesFormated = new String[values.size()];
        String[] labelsFormated = new String[labels.size()];
        valuesFormated = values.toArray(valuesFormated);
        labelsFormated = labels.toArray(labelsFormated);
        if (valuesFormated != null) {
            subForm.setValue(valuesFormated);
        }
        subForm.setLabel(labelsFormated);
    }

    @Override
    public void hideError() {
        tvError.setVisibility(View.GONE);
    }

    @Override
    public void showError(String message) {
        tvError.setVisibility(View.VISIBLE);
        tvError.setText(message);
        // Moves focus to the error text.
        tvError.requestFocus();
    }

    @Override
    public void onClick(View v) {
        // Every option's checked flag is cleared first; the options field must already be set by
        // bindRadioButton.
        for (Option o : options) {
            o.setChecked(false);
        }
        // Handles RadioButton clicks: options whose value equals the button text become checked,
        // the text is stored as the label and the button's tag as the value.
        if (subForm.getNpsSelectType().equals(SELECT_TYPE_RADIO)) {
            RadioButton rg = (RadioButton) v;
            if (rg.isChecked()) {
                for (Option o : subForm.getOptions()) {
                    if (o.getValue().equals(rg.getText().toString())) {
                        o.setChecked(true);
                    }
                }
                subForm.setLabel(new String[]{(String) rg.getText()});
                subForm.setValue(new String[]{(String) v.getTag()});
                listener.onValueChanged(subForm.getValue(), subForm.getRuleConfig(), subForm.getRuleControlId());
            }

        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (this.subForm.getNpsSelectType() != null && this.subForm.getNpsSelectType().equals(SELECT_TYPE_LIST)) {
            for (int i = 0; i < parent.getCount(); i++) {
                ((Option) parent.getItemAtPosition(i)).setChecked(i == position);
            }
            // Position 0 is the placeholder and stores one-element null arrays, so the question
            // reads as unanswered. For example, position 3 stores the value and text of the
            // adapter item at 3, which is options[2].
            if (position > 0) {
                subForm.setValue(new String[]{((Option) parent.getItemAtPosition(position)).getValue()});
                subForm.setLabel(new String[]{((Option) parent.getItemAtPosition(position)).getText()});
                valor = parent.getSelectedItemPosition();
            } else {
                subForm.setValue(new String[1]);
                subForm.setLabel(new String[1]);
            }

            listener.onValueChanged(subForm.getValue(), subForm.getRuleConfig(), subForm.getRuleControlId());
        }
        if (this.subForm.getNpsSelectType() != null && this.subForm.getNpsSelectType().equals(SELECT_TYPE_LIST)) {
            for (int i = 0; i < parent.getCount(); i++) {
                ((Option) parent.getItemAtPosition(i)).setChecked(i == position);
            }
            if (position > 0) {
                subForm.setValue(new String[]{((Option) parent.getItemAtPosition(position)).getValue()});
                subForm.setLabel(new String[]{((Option) parent.getItemAtPosition(position)).getText()});
                valor = parent.getSelectedItemPosition();
            } else {
                subForm.setValue(new String[1]);
                subForm.setLabel(new String[1]);
            }
            listener.onValueChanged(subForm.getValue(), subForm.getRuleConfig(), subForm.getRuleControlId());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Clears every option's checked flag; the select type must be non-null here.
        if (subForm.getNpsSelectType().equals(SELECT_TYPE_LIST)) {
            for (int i = 0; i < parent.getCount(); i++) {
                ((Option) parent.getItemAtPosition(i)).setChecked(false);
            }
        }
    }

    public void accessibility() {
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Restores the saved position when visible and resets to the placeholder otherwise.
        sSelector.setSelection(visibility == VISIBLE ? valor : 0);
    }

    /**
     * Swaps in R.drawable.progressbarbg and tints its R.id.progressshape layer with the color.
     * That drawable must be a LayerDrawable whose layer is a ClipDrawable, or the casts throw.
     */
    public void setProgressBarColor(SeekBar mSeekBar1, int color) {
        // use this for changing the progress bar color
        mSeekBar1.setProgressDrawable(getResources().getDrawable(R.drawable.progressbarbg));
        ClipDrawable progressDrawable = (ClipDrawable) ((LayerDrawable) mSeekBar1.getProgressDrawable()).findDrawableByLayerId(R.id.progressshape);
        progressDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
}
