package br.com.bradafen.forms;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Input masks for Brazilian numbers typed in a text field. A '#' in a mask stands for one digit;
 * every other character of the mask is put in by the watcher as the user types.
 */
public class Maskfactory {

    public enum MaskType {
        TEL("(##) #####-####"),
        CEP("#####-###"),
        CPF("###.###.###-##"),
        CNPJ("##.###.###/####-##");

        private final String mask;

        MaskType(String mask) {
            this.mask = mask;
        }

        public String getMask() {
            return mask;
        }
    }

    /**
     * Keeps only the digits of the text.
     */
    public static String unmask(String s) {
        return s.replaceAll("[^0-9]", "");
    }

    /**
     * A watcher that rewrites the field's digits into the mask after every change. The mask's
     * separators are only added while the text grows, so deleting a separator is not undone.
     */
    public static TextWatcher insert(final MaskType maskType, final EditText editText) {
        return new TextWatcher() {
            boolean isUpdating;
            String old = "";

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = unmask(s.toString());
                if (isUpdating) {
                    old = str;
                    isUpdating = false;
                    return;
                }
                StringBuilder masked = new StringBuilder();
                int i = 0;
                for (char m : maskType.getMask().toCharArray()) {
                    if (m != '#' && str.length() > old.length()) {
                        masked.append(m);
                        continue;
                    }
                    if (i >= str.length()) {
                        break;
                    }
                    masked.append(str.charAt(i));
                    i++;
                }
                isUpdating = true;
                editText.setText(masked.toString());
                editText.setSelection(masked.length());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }
}
