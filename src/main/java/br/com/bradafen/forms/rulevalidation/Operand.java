/*
 * Represents one token of a validation rule. The token's first character picks its type, and the
 * value is resolved once in the constructor. Component tokens read the first value of a subform
 * found through the validator. Literals, regular expressions and booleans are stripped of their
 * marker, expressions become the current date, time or weekday list, and counts become a number.
 * equals compares resolved values; getValueType tells whether a value reads as a number, a
 * dd/MM/yyyy date or an HH:mm time.
 */
package br.com.bradafen.forms.rulevalidation;

import br.com.bradafen.forms.ws.SubFormDTO;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

class Operand
{

    /**
     * These leading characters are tested in the two-argument constructor; isOperand omits "$",
     * which Expression.isExpression checks instead.
     */
    static final String IDENTIF_BOOLEAN = "*";
    static final String IDENTIF_COMPONENT = "@";
    static final String IDENTIF_COUNT = "!";
    static final String IDENTIF_EXPRESSION = "$";
    static final String IDENTIF_LITERAL_VALUE = "\"";
    static final String IDENTIF_REGULAR_EXPRESSION = "#";
    static final String TYPE_BOOLEAN = "boolean";
    static final String TYPE_COMPONENT = "component";
    static final String TYPE_COUNT = "count";
    static final String TYPE_EXPRESSION = "expression";
    static final String TYPE_LITERAL_VALUE = "literalValue";
    static final String TYPE_REGULAR_EXPRESSION = "regularExpression";
    static final String VALUE_TYPE_DATE = "DATE";
    static final String VALUE_TYPE_INTEGER = "INTEGER";
    static final String VALUE_TYPE_TIME = "TIME";
    /**
     * text keeps the raw token; value holds its resolved form; type stays null when the prefix is
     * not recognised.
     */
    String text;
    String type;
    String value;

    /**
     * Recognises only quoted literals; any other token leaves type and value null.
     */
    Operand(String s)
    {
        text = s;
        if(s.length() > 0 && s.substring(0, 1).equals("\""))
        {
            type = "literalValue";
            // Removes every quote, including inner ones, so "a"b" becomes ab.
            value = s.replaceAll("\"", "");
        }
    }

    Operand(String s, PNValidator validator)
    {
        text = s;
        // Entities are replaced first so that "&nbsp;" can never reach the prefix test or the
        // stored value.
        String normalized = s.replaceAll("&nbsp;", " ");
        if(normalized.length() > 0)
        {
            String prefix = normalized.substring(0, 1);
            // A one-character string's hashCode is its character code, so the switch dispatches on
            // the character and equals confirms it. Any other character leaves kind at -1.
            int hash = prefix.hashCode();
            // Maps the leading identifier character to the kind of operand
            int kind = -1;
            switch(hash)
            {
            case 33: // '!'
                if(prefix.equals("!"))
                    kind = 5;
                break;

            case 64: // '@'
                if(prefix.equals("@"))
                    kind = 0;
                break;

            case 35: // '#'
                if(prefix.equals("#"))
                    kind = 2;
                break;

            case 42: // '*'
                if(prefix.equals("*"))
                    kind = 4;
                break;

            case 34: // '"'
                if(prefix.equals("\""))
                    kind = 1;
                break;

            case 36: // '$'
                if(prefix.equals("$"))
                    kind = 3;
                break;
            }
            switch(kind)
            {
            case 0:
                type = "component";
                SubFormDTO subForm;
                // "@THIS", in any case, means the component being validated; otherwise every "@"
                // is removed to get the subform id.
                if(normalized.equalsIgnoreCase("@THIS"))
                    subForm = validator.componente;
                else
                    subForm = validator.formPai.findSubformById(normalized.replace("@", ""));
                // Only the first entry counts, with spaces removed: "1 234" becomes "1234". A
                // missing subform, a null array or an empty array ends as "".
                if(subForm != null && subForm.getValue() != null && subForm.getValue().length > 0)
                    if(subForm.getValue()[0] != null)
                        value = subForm.getValue()[0].replace(" ", "");
                    else
                        value = subForm.getValue()[0];
                if(value == null)
                    value = "";
                return;

            case 1:
                type = "literalValue";
                value = normalized.replaceAll("\"", "");
                return;

            case 2:
                type = "regularExpression";
                value = normalized.replace("#", "");
                return;

            case 3:
                type = "expression";
                // Every "$" is removed before lookup, so "$TODAY" is read as TODAY.
                value = readExpression(normalized.replace("$", ""));
                return;

            case 4:
                type = "boolean";
                value = normalized.replace("*", "");
                return;

            case 5:
                type = "count";
                // Counts the entries of the current component, e.g. three values give "3".
                if(normalized.equalsIgnoreCase("!THIS"))
                    value = (new StringBuilder()).append("").append(validator.componente.getValue().length).toString();
                else
                if(normalized.equalsIgnoreCase("@THIS"))
                {
                    SubFormDTO countedSubForm = validator.formPai.findSubformById(normalized.replace("@", ""));
                    value = (new StringBuilder()).append("").append(countedSubForm.getValue().length).toString();
                } else
                {
                    // Any other count token is used as written, so "!5" gives "5".
                    value = (new StringBuilder()).append("").append(normalized.replace("!", "")).toString();
                }
                return;
            }
        }
    }

    Operand(boolean flag)
    {
        String s;
        if(flag)
            s = "TRUE";
        else
            s = "FALSE";
        value = s;
        // Produces "*TRUE" or "*FALSE", the same form the two-argument constructor parses as a
        // boolean.
        text = (new StringBuilder()).append("*").append(value).toString();
        type = "boolean";
    }

    // True only when the text parses with the pattern and formats back to the same text
    private static boolean isDateTime(String pattern, String s)
    {
        Date date;
        try
        {
            SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
            date = dateFormat.parse(s);
            // The round trip rejects loose input: "9:05" parses but formats as "09:05", and
            // "25:00" parses leniently but formats as "01:00".
            if(!s.equals(dateFormat.format(date)))
                date = null;
        }
        catch(ParseException parseexception)
        {
            date = null;
        }
        return date != null;
    }

    private static boolean isNumeric(String s)
    {
        // Numeric only if the default-locale parser consumes the whole string: "12abc" stops at
        // index 2 and fails, while in an English locale "1.5" passes.
        NumberFormat numberFormat = NumberFormat.getInstance();
        ParsePosition position = new ParsePosition(0);
        numberFormat.parse(s, position);
        return s.length() == position.getIndex();
    }

    static boolean isOperand(String s)
    {
        return s.startsWith("@") || s.startsWith("\"") || s.startsWith("#") || s.startsWith("*") || s.startsWith("!");
    }

    private String readExpression(String s)
    {
        // The pipe-joined list is matched by containment in Expression.equals.
        if(s.equals("WORKDAY"))
            return "MONDAY|TUESDAY|WEDNESDAY|THURSDAY|FRIDAY";
        if(s.equals("SATURDAY"))
            return "SATURDAY";
        if(s.equals("SUNDAY"))
            return "SUNDAY";
        SimpleDateFormat dateFormat;
        if(s.equals("TODAY"))
            dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        else
        if(s.equals("NOW"))
            dateFormat = new SimpleDateFormat("HH:mm");
        else
            return "";
        // Evaluated at construction time; unknown names yield "".
        return dateFormat.format(Calendar.getInstance().getTime());
    }

    @Override
    public boolean equals(Object obj)
    {
        // Strings are compared against the resolved value, not against text.
        if(obj instanceof String)
            return value.equals(obj);
        if(obj instanceof Operand)
            return value.equals(((Operand)obj).value);
        else
            return super.equals(obj);
    }

    String getValueType()
    {
        // The order of checks matters: "09:30" fails the number test at ":" and the date test, so
        // it is reported as TIME. A value matching none of the three gives "".
        if(value != null && isNumeric(value))
            return "INTEGER";
        if(value != null && isDateTime("dd/MM/yyyy", value))
            return "DATE";
        if(value != null && isDateTime("HH:mm", value))
            return "TIME";
        else
            return "";
    }

    public boolean notEquals(Object obj)
    {
        return !equals(obj);
    }
}
