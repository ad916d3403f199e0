/*
 * A form field that lets the user pick a date, a time, or a date with time through Android picker
 * dialogs, shows the result in a read-only text field and writes it into the bound SubFormDTO.
 * bind() must run before the field is tapped, because it sets subForm, dateTimeType and typeDate,
 * which the click handler and the picker callbacks read. When the field allows repetition, the
 * top-level instance builds child instances of itself inside llRepeatContainer. Each child is
 * bound to the same SubFormDTO with a temporarily swapped value and stores its picks in the DTO's
 * childrenValues list at the slot given by its integer tag. Only top-level views replace the DTO
 * value and notify the ValueChangedListener.
 */
package br.com.bradafen.forms;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.forms.ws.SubFormDTO;
import br.com.bradafen.framework.utils.Utils;
import br.com.bradafen.medicos.R;
import br.com.bradafen.widgets.TextViewPlus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * CONTROLE DE ESCOLHA DE DATA E HORA
 *
 */
@EViewGroup(R.layout.date_form)
public class DateTimeFormView extends FormView implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    /**
     * Color string passed to Utils.parseColor in init() to tint viewLinha; when it is null the
     * layout's own background stays.
     */
    String companyColor;

    /**
     * Shows the formatted choice, and its text is parsed back into a Calendar when the user taps
     * it again.
     */
    @ViewById
    EditText tvDate;

    @ViewById
    TextViewPlus btnRemoveChildren;

    @ViewById
    TextViewPlus tvIcon;

    @ViewById
    TextViewPlus tvIconClear;

    @ViewById
    TextView tvDescricaoForm;

    @ViewById
    TextView tvObservacaoForm;

    @ViewById
    TextView tvError;

    @ViewById
    View viewLinha;

    @ViewById
    LinearLayout llRepeatContainer;

    @ViewById
    RepeatButtonView btnRepeat;

    @ViewById
    FrameLayout flRepeat;

    @ViewById
    RelativeLayout rlToRepeat;

    /**
     * Copied from subForm in bind(); the click handler calls equals on it, so bind() must come
     * first. "Time" opens the time picker and any other value opens the date picker.
     */
    String dateTimeType;

    /**
     * Chooses the display and output format among the DATE_TYPE_ constants; null or an unmatched
     * value falls back to FORMAT_DATE.
     */
    String typeDate;

    /**
     * Parent subform passed to analizeRules and forwarded to every child view's bind().
     */
    SubFormDTO formPai;

    private FormView.ValueChangedListener listener;

    /**
     * True for repetition children: they keep picks in childrenValue and the DTO's childrenValues
     * instead of calling the listener, and they hide their title and repeat button.
     */
    boolean isChildren;

    /**
     * Number of spinners orderDate places and setImeOptions expects: year, month and day.
     */
    private static final int SPINNER_COUNT = 3;

    /**
     * Static, so one count is shared by every instance in the process; it is incremented for each
     * child added and decremented when one is removed.
     */
    private static int childrenTotal;

    /**
     * Value last picked in this child view, one element; it stays null until a pick happens.
     */
    public String[] childrenValue;

    private String[] childrenValueList;

    /**
     * companyColor may be null; the listener is only called by views created with isChildren
     * false.
     */
    public DateTimeFormView(Context context, String companyColor, boolean isChildren, FormView.ValueChangedListener listener) {
        super(context);

        this.companyColor = companyColor;
        this.listener = listener;
        this.isChildren = isChildren;
    }

    /**
     * Formato desejado para exibição e retorno para o servidor
     */
    public static final String FORMAT_DATE = "dd/MM/yyyy", FORMAT_TIME = "kk:mm", FORMAT_DATE_MONTH_YEAR = "MM/yyyy",
    FORMAT_DATE_DAY_MONTH = "dd/MM", FORMAT_DATE_YEAR_MONTH_DAY = "yyyy/MM/dd", FORMAT_DATE_MONTH_DAY_YEAR = "MM/dd/yyyy";

    /**
     * Only "Time" and "DateTime" are compared against dateTimeType, as literals in onClick and
     * onTimeSet; the other values select a date format through typeDate.
     */
    public static final String DATE_TYPE_DATE_NOTHING = "Nothing",
                               DATE_TYPE_DATE_DAY_MONTH_YEAR = "DayMonthYear",
                               DATE_TYPE_DATE_MONTH_YEAR = "MonthYear",
                               DATE_TYPE_TIME = "Time",
                               DATE_TYPE_DATE_TIME = "DateTime",
                               DATE_TYPE_DATE = "Date",
                               DATE_TYPE_DATE_DAY_MONTH = "DayMonth",
                               DATE_TYPE_DATE_YEAR_MONTH_DAY = "YearMonthDay",
                               DATE_TYPE_DATE_MONTH_DAY_YEAR = "MonthDayYear";

    /**
     * Metodo para accessibilidade
     */
    public void accessibility() {
    }

    /**
     * Runs after the views are injected, so viewLinha and tvDate are non-null here, while subForm
     * may still be unbound.
     */
    @AfterViews
    void init() {

        if (companyColor != null) {
            viewLinha.setBackgroundColor(Utils.parseColor(companyColor));
        }

        // Not focusable in touch mode, so a tap fires the click listener and opens a picker
        // instead of the keyboard.
        tvDate.setFocusableInTouchMode(false);

        tvDate.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (getContext() != null) {

                    // The format must match the one onDateSet wrote with, so that the current text
                    // can be parsed back. A month/year text parses with the day set to 1, so the
                    // picker opens on the first of that month.
                    SimpleDateFormat format = dateTimeType.equals("Time") ? new SimpleDateFormat(FORMAT_TIME)
                            : typeDate != null && typeDate.equals(DATE_TYPE_DATE_DAY_MONTH) ? new SimpleDateFormat(FORMAT_DATE_DAY_MONTH)
                            : typeDate != null && typeDate.equals(DATE_TYPE_DATE_MONTH_YEAR) ? new SimpleDateFormat(FORMAT_DATE_MONTH_YEAR)
                            : typeDate != null && typeDate.equals(DATE_TYPE_DATE_YEAR_MONTH_DAY) ? new SimpleDateFormat(FORMAT_DATE_YEAR_MONTH_DAY)
                            : typeDate != null && typeDate.equals(DATE_TYPE_DATE_MONTH_DAY_YEAR) ? new SimpleDateFormat(FORMAT_DATE_MONTH_DAY_YEAR)
                            : new SimpleDateFormat(FORMAT_DATE);

                    // Starts at the current moment, so the picker opens on now when the field is
                    // empty or its text cannot be parsed.
                    Calendar c = Calendar.getInstance();

                    /**
                     * Ajusta data selecionada pelo usuário como a data atual do calendário
                     */
                    try {
                        // A parse failure is caught and printed, and c stays at the current
                        // moment.
                        if (!tvDate.getText().toString().isEmpty()) {
                            c.setTime(format.parse(tvDate.getText().toString()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (dateTimeType.equals("Time")) {
                        // Opens a new dialog only if none of this kind is showing, so repeated
                        // taps do not stack dialogs.
                        if (timePickerDialog == null || (timePickerDialog != null && !timePickerDialog.isShowing())) {

                            timePickerDialog = Utils.getInstanceTimePickerDialog(getContext(), 3, DateTimeFormView.this, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);

                            timePickerDialog.show();

                            // Clears any earlier validation message once the user starts picking.
                            hideError();
                        }
                    } else {
                        if (datePickerDialog == null || (datePickerDialog != null && !datePickerDialog.isShowing())) {

                            // Calendar.MONTH is zero-based like DatePicker's month, so it is
                            // passed on unchanged.
                            datePickerDialog = Utils.getInstanceDatePickerDialog(getContext(), DateTimeFormView.this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

                            //Mostra o spinner como data personalizada
                            if (typeDate != null && typeDate.equals(DATE_TYPE_DATE_DAY_MONTH)) {
                                // Looks up the framework's internal year spinner by its system id
                                // and hides it, so only day and month are chosen; the year still
                                // comes from c and is dropped by FORMAT_DATE_DAY_MONTH.
                                int year_id =  Resources.getSystem().getIdentifier("year", "id", "android");

                                View mYearPicker = datePickerDialog.getDatePicker().findViewById(year_id);

                                mYearPicker.setVisibility(GONE);
                            }

                            //Mostra o spinner como data personalizada
                            if (typeDate != null && typeDate.equals(DATE_TYPE_DATE_MONTH_YEAR)) {
                                // Hides the day spinner in the same way; the day stays at c's
                                // value and FORMAT_DATE_MONTH_YEAR leaves it out.
                                int day_id =  Resources.getSystem().getIdentifier("day", "id", "android");

                                View mDayPicker = datePickerDialog.getDatePicker().findViewById(day_id);

                                mDayPicker.setVisibility(GONE);
                            }

                            // Keeps the spinner layout instead of the calendar grid, which the
                            // hidden-spinner steps above rely on.
                            datePickerDialog.getDatePicker().setCalendarViewShown(false);

                            datePickerDialog.show();

                            hideError();
                        }
                    }

                } else {

                    try {
                        Toast.makeText(getContext(), getContext().getString(R.string.msg_problema_calendario), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {

                    }
                }
            }
        });

        accessibility();
    }

    /**
     * Kept as fields so that the isShowing checks in the click handler can see the last dialog
     * opened.
     */
    Utils.MyDatePickerDialog datePickerDialog;

    TimePickerDialog timePickerDialog;

    @Override
    public void showError(String mensagem) {

        // Reveals the message under the field; hideError() reverses this.
        tvError.setVisibility(View.VISIBLE);
        tvError.setText(mensagem);
    }

    @Override
    public void hideError() {

        // Clears both the EditText's own error and the separate tvError line.
        tvDate.setError(null);
        tvError.setVisibility(View.GONE);

        // Resets tvIconClear to zero margins, aligned to the parent's right edge.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        tvIconClear.setLayoutParams(params);
    }

    /**
     * Holds the last date picked; onTimeSet uses its own local Calendar instead.
     */
    Calendar calendar;

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

        // Starts from now, so only year, month and day come from the picker, and selectedDate
        // carries the current time of day.
        calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        // The Date stored in the DTO is set before the string is formatted, in every branch below.
        subForm.setSelectedDate(calendar.getTime());

        // One-element array because subForm values are String arrays; the same string goes to the
        // text field and to the DTO.
        String[] vals = new String[1];

        // These branches mirror the parse formats in the click handler, so the text can be parsed
        // again on the next tap.
        if (typeDate != null && typeDate.equals(DATE_TYPE_DATE_MONTH_YEAR)) {

            vals[0] = DateFormat.format(FORMAT_DATE_MONTH_YEAR, calendar).toString();

            tvDate.setText(DateFormat.format(FORMAT_DATE_MONTH_YEAR, calendar));

        } else if (typeDate != null && typeDate.equals(DATE_TYPE_DATE_DAY_MONTH)) {

            vals[0] = DateFormat.format(FORMAT_DATE_DAY_MONTH, calendar).toString();

            tvDate.setText(DateFormat.format(FORMAT_DATE_DAY_MONTH, calendar));

        } else if (typeDate != null && typeDate.equals(DATE_TYPE_DATE_YEAR_MONTH_DAY)) {

            vals[0] = DateFormat.format(FORMAT_DATE_YEAR_MONTH_DAY, calendar).toString();

            tvDate.setText(DateFormat.format(FORMAT_DATE_YEAR_MONTH_DAY, calendar));

        } else if (typeDate != null && typeDate.equals(DATE_TYPE_DATE_MONTH_DAY_YEAR)) {

            vals[0] = DateFormat.format(FORMAT_DATE_MONTH_DAY_YEAR, calendar).toString();

            tvDate.setText(DateFormat.format(FORMAT_DATE_MONTH_DAY_YEAR, calendar));
        } else {

            vals[0] = DateFormat.format(FORMAT_DATE, calendar).toString();

            tvDate.setText(DateFormat.format(FORMAT_DATE, calendar));
        }

        // Top-level views replace the DTO value and notify the listener. The listener call is
        // wrapped, so an exception in rule handling is printed and does not undo the text already
        // shown.
        if (!isChildren) {

            subForm.setValue(vals);

            try {
                listener.onValueChanged(subForm.getValue(), subForm.getRuleConfig(), subForm.getRuleControlId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            // Child views keep the value locally and also write it into childrenValues at the slot
            // given by their tag.
            childrenValue = vals;

            try {
                // The tag holds the integer index the parent set on this child; a non-numeric tag
                // throws here, and the exception is only printed.
                int index = Integer.valueOf("" + getTag());

                // Overwrites an existing slot, otherwise appends. For example, with childrenValues
                // of size 2, tag 1 replaces the second entry, while tag 2, or even tag 5, appends
                // at position 2.
                if (index < subForm.getChildrenValues().size()) {
                    subForm.getChildrenValues().set(index, vals[0]);
                } else {
                    subForm.getChildrenValues().add(vals[0]);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {

        // The date fields stay at today, so a "DateTime" value gets today's date plus the chosen
        // time.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);

        subForm.setSelectedDate(calendar.getTime());

        String[] vals = new String[1];

        // "DateTime" stores the date and time joined by a space, and any other type stores the
        // time alone. The "kk" pattern counts hours 1 to 24, so midnight renders as "24:00".
        if (dateTimeType.equals("DateTime")) {

            vals[0] = DateFormat.format(FORMAT_DATE, calendar).toString() + " " + DateFormat.format(FORMAT_TIME, calendar).toString();
        } else {

            vals[0] = DateFormat.format(FORMAT_TIME, calendar).toString();
        }

        if (!isChildren) {

            subForm.setValue(vals);

            try {
                listener.onValueChanged(subForm.getValue(), subForm.getRuleConfig(), subForm.getRuleControlId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            // Only childrenValue is set here; the DTO's childrenValues list is left as it was.
            childrenValue = vals;
        }

        if (dateTimeType.equals("DateTime")) {

            tvDate.setText(DateFormat.format(FORMAT_DATE, calendar).toString() + " " + DateFormat.format(FORMAT_TIME, calendar));
        } else {

            tvDate.setText(DateFormat.format(FORMAT_TIME, calendar));
        }
    }

    /**
     * The order matters: subForm is set first because addRepeatOnBind and the child views read it,
     * and the hint below reads the DTO directly because dateTimeType and typeDate are copied only
     * further down.
     */
    @Override
    public void bind(SubFormDTO subForm, SubFormDTO subFormPai) {

        this.subForm = subForm;
        this.formPai = subFormPai;

        // Cleared first so that a rebound view does not keep the old text.
        tvDate.setText("");

        if (subForm.getMaxRepetition() > 0) {

            // Only the top-level view builds children. Child views are bound with the same
            // subForm, so this check is what stops them from building children of their own.
            if (!isChildren) addRepeatOnBind();
        } else {
            //If there's no repetition hide this element
            flRepeat.setVisibility(View.GONE);
        }

        // Shows the saved value; an initial answer further down replaces this text.
        if (subForm.getValue() != null && subForm.getValue().length > 0 && subForm.getValue()[0] != null) {

            tvDate.setText(subForm.getValue()[0]);
        }

        analizeRules(subFormPai);

        tvDescricaoForm.setText(Html.fromHtml(subForm.getTitle()));

        // A placeholder wins. Otherwise "Date" fields get a hint matched to typeDate, and any
        // other dateTimeType, including "DateTime", gets the time hint.
        tvDate.setHint(subForm.getPlaceholder() != null ? subForm.getPlaceholder() : subForm.getDateTimeType().equals("Date") ? (subForm.getTypeDate() != null && subForm.getTypeDate().equals(DATE_TYPE_DATE_DAY_MONTH) ?  getResources().getString(R.string.hint_data_dia_mes) : subForm.getTypeDate() != null && subForm.getTypeDate().equals(DATE_TYPE_DATE_MONTH_YEAR) ?  getResources().getString(R.string.hint_data_mes_ano) : subForm.getTypeDate() != null && subForm.getTypeDate().equals(DATE_TYPE_DATE_YEAR_MONTH_DAY) ?  getResources().getString(R.string.hint_data_ano_mes_dia) : subForm.getTypeDate() != null && subForm.getTypeDate().equals(DATE_TYPE_DATE_MONTH_DAY_YEAR) ?  getResources().getString(R.string.hint_data_mes_dia_ano) :  getResources().getString(R.string.hint_data)) : getResources().getString(R.string.hint_hora));

        //Carrega resposta inicial
        if (subForm.getInitialAnswer() != null) {

            //Se tiver a mascara, trocar pelo valor correto
            if (subForm.getInitialAnswer().toLowerCase().contains("profile.")) {

                // Only "profile.birthdate" is handled, and it takes the first 10 characters of the
                // user's birth date string; other "profile." keys leave the text unchanged.
                switch (subForm.getInitialAnswer().toLowerCase()) {
                    case "profile.birthdate":

                        tvDate.setText(FrameworkApp.userData.getBirthDate().substring(0, 10));
                        break;
                }
            } else {
                // Other expressions are resolved by FormUtils.convertDateExpression and shown as
                // returned.
                String answer = FormUtils.convertDateExpression(subForm.getInitialAnswer());
                tvDate.setText(answer);
            }
        }

        dateTimeType = subForm.getDateTimeType();
        typeDate = subForm.getTypeDate();

        // Only two parse formats are used here, time or dd/MM/yyyy, whatever typeDate is.
        SimpleDateFormat format = dateTimeType.equals("Time") ? new SimpleDateFormat(FORMAT_TIME) : new SimpleDateFormat(FORMAT_DATE);

        String[] val = new String[] { tvDate.getText().toString() };

        // Non-empty text, whether saved or from the initial answer, becomes the DTO value.
        if (!val[0].isEmpty()) {

            // The pattern accepts only a two-digit day 00 to 31, a slash, a month 00 to 12, a
            // slash and a four-digit year. So only dd/MM/yyyy text sets selectedDate, and other
            // text is stored as the value without a selected date.
            try {
                //Validate Regex
                if (Pattern.matches("^([0-2][0-9]|(3)[0-1])(\\/)(((0)[0-9])|((1)[0-2]))(\\/)\\d{4}$", val[0])) {
                    subForm.setSelectedDate(format.parse(val[0]));
                }

                //Sets value on SubForm
                subForm.setValue(val);

            } catch(ParseException e) {
                e.printStackTrace();
            }

        } else {

            // When the text is empty, an existing value array is shown and parsed; otherwise the
            // empty string is stored as the value.
            try {
                //If there's a value already set on the SubForm
                if (subForm.getValue() != null && subForm.getValue().length > 0) {

                    //Set Text
                    tvDate.setText(subForm.getValue()[0]);

                    //If there is a calendar reference value
                    if (subForm.getValue()[0] != null || !subForm.getValue()[0].isEmpty()) {

                        //Put date time now
                        val[0] = DateFormat.format("dd/MM/yyyy", Calendar.getInstance()).toString();

                        // The saved string is parsed with the format chosen above; a mismatch
                        // throws, the exception is caught below, and the text stays shown.
                        String valToParse = subForm.getValue()[0];

                        if (!valToParse.isEmpty()) {
                            subForm.setSelectedDate(format.parse(valToParse));
                        }
                    }

                } else {

                    //Sets value on SubForm
                    subForm.setValue(val);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The observation line appears only when the DTO has one.
        if (subForm.getObservation() != null) {

            tvObservacaoForm.setVisibility(View.VISIBLE);
            tvObservacaoForm.setText(subForm.getObservation());
        }

        if (isChildren) {

            // Shows the remove button when tag plus one reaches minRepetition. For example, with
            // minRepetition 3, tags 0 and 1 give 1 and 2 and get no button, while tag 2 gives 3
            // and shows it.
            if (Integer.valueOf(getTag() + "") + 1 >= subForm.getMinRepetition()) {
                btnRemoveChildren.setVisibility(View.VISIBLE);
            }

            // INVISIBLE rather than GONE keeps the title's space, so children line up with the
            // parent field.
            tvDescricaoForm.setVisibility(View.INVISIBLE);

            btnRepeat.setVisibility(GONE);
        }
    }

    /**
     * Splits a single pipe-joined value into this view's value and the children's values. It then
     * builds one child per children value or, when there are none, minRepetition minus one empty
     * children.
     */
    void addRepeatOnBind() {

        try {
            // Only a single-element value containing "|" is split. For example, "a|b|c" keeps "a"
            // here and makes childrenValues ["b", "c"].
            if (subForm.getValue() != null && subForm.getValue().length > 0 && subForm.getValue().length < 2 && subForm.getValue()[0].contains("|")) {
                try {
                    String[] val = subForm.getValue()[0].split("\\|");

                    if (val != null && val.length > 0) {

                        String logitudeVal = val[0];
                        // Set to null so the loop below skips the first element; split itself
                        // never returns null entries.
                        val[0] = null;

                        //The first value stays on this view, the others become children values
                        List<String> listVal = new ArrayList<>();

                        for (String value : val) {

                            if (value != null) {
                                listVal.add(value);
                            }
                        }

                        subForm.setChildrenValues(listVal);
                        subForm.setValue(new String[]{logitudeVal});
                        tvDate.setText(logitudeVal);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            if (subForm.getChildrenValues() != null && subForm.getChildrenValues().size() > 0) {

                List<String> pValue = subForm.getChildrenValues();

                // Rebuilds the container from scratch, so rebinding does not duplicate children.
                llRepeatContainer.removeAllViews();

                childrenValueList = new String[0];

                // The current value and children list are saved because each child's bind reads
                // and overwrites subForm's value; both are restored after the loop.
                String[] pRealValue = subForm.getValue();
                List<String> pRealValueChild = subForm.getChildrenValues();

                subForm.setChildrenValues(new ArrayList<String>());

                for (int i = 0; i < pValue.size(); i++) {

                    DateTimeFormView dateFormView = DateTimeFormView_.build(getContext(), companyColor, true, listener);
                    dateFormView.btnRepeat.setAsRemoveView();
                    dateFormView.childrenValueList = new String[] { pValue.get(i) };
                    // Each child is bound with its own value placed in subForm, so its bind shows
                    // that text.
                    subForm.setValue(new String[] { pValue.get(i) });
                    // The tag is the index onDateSet uses to write into childrenValues and bind
                    // uses to decide on the remove button.
                    dateFormView.setTag(i);
                    dateFormView.bind(subForm, formPai);

                    dateFormView.btnRemoveChildren.setOnClickListener(removeRepeatedView);

                    llRepeatContainer.addView(dateFormView, llRepeatContainer.getChildCount());

                    childrenTotal += 1;
                }

                subForm.setValue(pRealValue);
                subForm.setChildrenValues(pRealValueChild);

                int currFormCount = llRepeatContainer.getChildCount();

                int maxRepetition = subForm.getMaxRepetition();
                int minRepetition = subForm.getMinRepetition();

                // Adds one for this view. For example, maxRepetition 3 with 2 children gives 3, so
                // the repeat button is hidden.
                if (maxRepetition > 0) {
                    if (currFormCount + 1 >= maxRepetition) {

                        flRepeat.setVisibility(View.GONE);
                    }
                }

            } else {

                try {

                    childrenValueList = new String[0];

                    String[] pRealValue = subForm.getValue();

                    List<String> pValue = new ArrayList<>();

                    // Creates minRepetition minus one empty children, so this view and its
                    // children meet the minimum. For example, minRepetition 3 makes two children
                    // and childrenValues [null, null], while 0 or 1 makes none.
                    for (int i = 0; i < subForm.getMinRepetition() - 1; i++) {

                        //Cria uma nova view vazia dentro do container de repetição
                        DateTimeFormView dateFormView = DateTimeFormView_.build(getContext(), companyColor, true, listener);
                        dateFormView.setTag(i);
                        dateFormView.btnRepeat.setAsRemoveView();
                        dateFormView.childrenValueList = new String[0];
                        // An empty value, so the child's bind shows no saved text.
                        subForm.setValue(new String[0]);

                        pValue.add(null);

                        //Chama binding novamente com novo id
                        dateFormView.bind(subForm, formPai);

                        dateFormView.btnRemoveChildren.setOnClickListener(removeRepeatedView);

                        llRepeatContainer.addView(dateFormView, llRepeatContainer.getChildCount());

                        childrenTotal += 1;

                        // This check counts the children alone, while the branch above adds one
                        // for this view.
                        if (llRepeatContainer.getChildCount() >= subForm.getMaxRepetition()) {
                            flRepeat.setVisibility(View.GONE);
                        }
                    }

                    // Restores this view's value and installs one null slot per empty child, for
                    // onDateSet to fill by tag.
                    subForm.setValue(pRealValue);
                    subForm.setChildrenValues(pValue);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }

    /**
     * Adiciona novo spinner de data na tela
     */
    @Click(R.id.btnRepeat)
    void addRepeatView() {

        // The count is taken before the new child is added.
        int currFormCount = llRepeatContainer.getChildCount();

        int maxRepetition = subForm.getMaxRepetition();

        DateTimeFormView dateFormView = DateTimeFormView_.build(getContext(), companyColor, true, listener);
        dateFormView.setValueChangedListener(getListener());
        dateFormView.btnRepeat.setAsRemoveView();
        // The tag equals the new child's position in the container, which is also its slot in
        // childrenValues.
        dateFormView.setTag(llRepeatContainer.getChildCount());

        // The value is swapped for an empty array while the child binds, so the child starts
        // blank; it is restored below.
        String[] pRealValue = subForm.getValue();
        subForm.setValue(new String[0]);

        dateFormView.bind(subForm, formPai);

        dateFormView.btnRemoveChildren.setOnClickListener(removeRepeatedView);

        llRepeatContainer.addView(dateFormView, llRepeatContainer.getChildCount());

        childrenTotal += 1;

        subForm.setValue(pRealValue);

        // For example, maxRepetition 4 with one existing child gives 1 + 1 >= 3, which hides the
        // button once this second child is added.
        if (currFormCount + 1 >= maxRepetition - 1) {

            flRepeat.setVisibility(View.GONE);
        }
    }

    /**
     * Shared by every child's remove button. It walks up a fixed number of parents, so it depends
     * on how deep btnRemoveChildren sits in the child's layout and how deep llRepeatContainer sits
     * in this view's layout.
     */
    View.OnClickListener removeRepeatedView = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            //Gets index of layout to be removed
            DateTimeFormView template = (DateTimeFormView) v.getParent().getParent().getParent().getParent();
            // The container index matches the childrenValues slot only while children sit in the
            // same order as their tags.
            int index = llRepeatContainer.indexOfChild(template);

            //Removes child
            llRepeatContainer.removeViewAt(index);

            //Now we remove its values from the childrenValues
            DateTimeFormView parent = (DateTimeFormView) llRepeatContainer.getParent().getParent();

            //Avoid NullPointerException
            if (parent.getSubForm().getChildrenValues() != null && parent.getSubForm().getChildrenValues().size() > 0 && index < parent.getSubForm().getChildrenValues().size()) {

                //Removes from Children Values
                parent.getSubForm().getChildrenValues().remove(index);
            }

            //Now we are able to add other child
            DateTimeFormView.childrenTotal--;

            // For example, with maxRepetition 3 and one child left after removal, 3 > 0, so the
            // repeat button shows again.
            if (subForm.getMaxRepetition() > llRepeatContainer.getChildCount() - 1)
                parent.flRepeat.setVisibility(View.VISIBLE);
        }
    };

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {

        super.onVisibilityChanged(changedView, visibility);
    }

    @Click(R.id.tvIconClear)
    void clearField() {

        // Clears the text and the DTO value; childrenValue and childrenValues are not touched.
        tvDate.setText("");
        subForm.setValue(new String[0]);

        hideError();
    }

    @Override
    public String[] getChildrenValue() {
        // Null until a date or time is picked in this child.
        return childrenValue;
    }

    @Override
    public LinearLayout getChildrenRepeat() {
        return llRepeatContainer;
    }

    public LinearLayout getLlRepeatContainer() {
        return this.llRepeatContainer;
    }

    /**
     * Reorders the year, month and day spinners inside the system date picker's "pickers"
     * container to follow order; for example, {'d','m','y'} gives day, month, year. The dialog
     * must be showing so its views exist, order needs at least SPINNER_COUNT entries, and any char
     * other than y, m or d throws. If the container id is not found, nothing changes.
     */
    private void orderDate(DatePickerDialog dp, char[] order) {

        if (!dp.isShowing()) {
            throw new IllegalStateException("Dialog must be showing");
        }

        int year_id = Resources.getSystem().getIdentifier("year", "id", "android");
        int month_id =  Resources.getSystem().getIdentifier("month", "id", "android");
        int day_id =  Resources.getSystem().getIdentifier("day", "id", "android");

        int pickers_id =  Resources.getSystem().getIdentifier("pickers", "id", "android");

        NumberPicker yearPicker = (NumberPicker) dp.findViewById(year_id);
        NumberPicker monthPicker = (NumberPicker) dp.findViewById(month_id);
        NumberPicker dayPicker = (NumberPicker) dp.findViewById(day_id);

        LinearLayout pickers = (LinearLayout)dp.findViewById(pickers_id);

        if (pickers != null) {
            pickers.removeAllViews();
            for (int j = 0; j < SPINNER_COUNT; j++) {
                switch (order[j]) {
                    case 'y': {
                        pickers.addView(yearPicker);
                        setImeOptions(yearPicker, j);
                        break;
                    }

                    case 'm': {
                        pickers.addView(monthPicker);
                        setImeOptions(monthPicker, j);
                        break;
                    }

                    case 'd': {
                        pickers.addView(dayPicker);
                        setImeOptions(dayPicker, j);
                        break;
                    }

                    default: {
                        throw new IllegalArgumentException(
                                "Invalid char[] ymdOrder");
                    }
                }
            }
        }
    }
    /**
     * Index 0 or 1 gets IME_ACTION_NEXT, so the keyboard moves on to the next spinner, and index 2
     * gets IME_ACTION_DONE. The action is set on the spinner's internal input text, found by the
     * framework id "numberpicker_input".
     */
    private void setImeOptions(NumberPicker spinner, int spinnerIndex) {
        final int imeOptions;
        if (spinnerIndex < SPINNER_COUNT - 1) {
            imeOptions = EditorInfo.IME_ACTION_NEXT;
        } else {
            imeOptions = EditorInfo.IME_ACTION_DONE;
        }

        int resid =  Resources.getSystem().getIdentifier("numberpicker_input", "id", "android");

        TextView inputText = (TextView) spinner.findViewById(resid);
        inputText.setImeOptions(imeOptions);
    }
}
