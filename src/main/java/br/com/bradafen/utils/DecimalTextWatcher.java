/*
 * Keeps an EditText showing a fixed-decimal number with a comma separator as the user types
 * digits, and mirrors each formatted value into the SubFormDTO. beforeTextChanged records the old
 * text, cursor and comma position; onTextChanged reformats the digits and moves the cursor;
 * afterTextChanged puts back a deleted comma and has the TextFormView update its clear button.
 */
package br.com.bradafen.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import br.com.bradafen.forms.TextFormView;
import br.com.bradafen.forms.ws.SubFormDTO;

import java.text.DecimalFormat;

public final class DecimalTextWatcher implements TextWatcher {
    private EditText editText;
    private SubFormDTO subForm;
    TextFormView formView;

    private String lastText = "";
    private int lastSelection = -1;
    /**
     * Grows to "0." plus one zero per decimal digit, so 2 digits gives "0.00".
     */
    private String pattern = "0.";
    private int commaIndex = -1;


    public DecimalTextWatcher(EditText editText, int digits, SubFormDTO subForm, TextFormView formView) {
        this.editText = editText;
        this.subForm = subForm;
        this.formView = formView;

        if (digits > 0) {
            for (int i = 0; i < digits; ++i)
                this.pattern += "0";
        }
    }

    private static String stripFormatting(String value) {
        // Removes letters, '$', ',', '.', spaces, parentheses and '|', so "R$ 1.234,56" becomes
        // "123456".
        return value == null ? "" : value.replaceAll("[(a-z)|(A-Z)|($,. )]", "");
    }

    @Override
    public final void afterTextChanged(Editable s) {
        String text = s.toString();
        // If the text lost its comma, one is inserted back at the index seen before the change and
        // the cursor is put just before it.
        if (commaIndex != -1 && s.toString().indexOf(",") == -1 && !s.toString().isEmpty()) {
            text = s.toString();
            text = text.substring(0, commaIndex) + "," + text.substring(commaIndex);

            editText.setText(text);
            editText.setSelection(commaIndex);

            subForm.setValue(new String[]{text});

        }
        formView.validateBtnClear(text);
    }

    /**
     * An empty old text resets the saved state; otherwise commaIndex keeps its last value when the
     * text has no comma.
     */
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        String text = s.toString();

        if (!text.equals("")) {
            lastText = stripFormatting(text);
            lastSelection = editText.getSelectionStart();
            if (editText.getText().toString().indexOf(",") >= 0) {
                commaIndex = editText.getText().toString().indexOf(",");
            }
        }
        else{
            lastText = "";
            lastSelection = -1;
            commaIndex = -1;
        }
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

        if (!s.toString().equals(this.lastText)) {
            String value = s.toString();
            value = stripFormatting(value);

            if (value.isEmpty()) {
                return;
            }

            try {
                // The listener is removed while setText runs, otherwise the rewrite would call
                // this method again.
                this.editText.removeTextChangedListener(this);

                String numberPattern = this.pattern;

                // The digits are read as an integer and divided by ten to the number of decimals:
                // with "0.00" the divider is 100, so "1234" becomes 12.34 and is shown as "12,34".
                String dividerString = "1" + (numberPattern.replace("0.", ""));
                int divider = Integer.valueOf(dividerString);

                double doubleText = Double.parseDouble(value);
                double doubleDividedText = doubleText / divider;

                DecimalFormat format = new DecimalFormat(numberPattern);
                String dString = format.format(doubleDividedText);
                dString=dString.replace(".", ",");

                this.editText.setText(dString);
                this.subForm.setValue(new String[]{dString});
                this.editText.setSelection(this.editText.getText().length());
                this.editText.addTextChangedListener(this);
                // The cursor first goes to the end; if it was elsewhere before, it moves one past
                // its old position, and a deletion (count 0) puts it back exactly where it was.
                if (lastSelection != lastText.length() && lastSelection != -1) {
                    this.editText.setSelection(lastSelection + 1);
                }

                if(this.editText.getSelectionStart()==this.editText.length() && lastSelection != -1){
                    this.editText.setSelection(lastSelection + 1);
                }

                if (count == 0)
                    editText.setSelection(lastSelection);

            } catch (Exception e) {
            }
        }
    }
}
