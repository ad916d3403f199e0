/*
 * Evaluates "$"-prefixed rule tokens. The Operand constructor resolves value through
 * readExpression, giving the current date, the current time or a weekday list. Here the
 * constructor then tags the token as a date, time or weekday expression. calculateDateExpression
 * shifts the current date or time by a count, and equals checks another operand's date against the
 * weekday list.
 */
package br.com.bradafen.forms.rulevalidation;

import br.com.bradafen.framework.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

class Expression extends Operand
{

    static final String EXPRESSION_TYPE_DATE = "date_expression";
    static final String EXPRESSION_TYPE_TIME = "time_expression";
    static final String EXPRESSION_TYPE_WEEKDAY = "weekday_expression";
    String expressionType;

    Expression(String s, PNValidator validator)
    {
        super(s, validator);
        // Matches the raw text, so only these exact upper-case tokens are tagged; any other text
        // leaves expressionType null.
        switch(text)
        {
        case "$WORKDAY":
        case "$SATURDAY":
        case "$SUNDAY":
            expressionType = "weekday_expression";
            return;

        case "$TODAY":
            expressionType = "date_expression";
            return;

        case "$NOW":
            expressionType = "time_expression";
            return;

        default:
            return;
        }
    }

    static boolean isExpression(String s)
    {
        return s.startsWith("$");
    }

    // Adds (or subtracts, when operator is "-") the given amount of days or hours to the current date or time
    String calculateDateExpression(String amount, String operator)
    {
        try
        {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            SimpleDateFormat selectedFormat = new SimpleDateFormat("HH:mm");
            String current;
            long unit;
            // Reformatting and reparsing the current moment truncates it, to midnight for dates
            // and to the minute for times.
            if(expressionType.equals("date_expression"))
            {
                current = dateFormat.format(calendar.getTime());
                // Milliseconds in one day; the time branch below uses milliseconds in one hour.
                unit = 86400000L;
                selectedFormat = dateFormat;
            } else
            if(expressionType.equals("time_expression"))
            {
                current = selectedFormat.format(calendar.getTime());
                unit = 3600000L;
            } else
            {
                // Weekday expressions cannot be shifted and yield an empty string.
                return "";
            }
            // Any operator other than "-" adds.
            if(operator.equals("-"))
                unit = -unit;
            long time = selectedFormat.parse(current).getTime();
            // A non-numeric amount throws NumberFormatException, which the ParseException handler
            // does not catch.
            long count = Long.valueOf(amount);
            // Times wrap because HH:mm drops the day: at 22:30 with amount "3" and "+", the result
            // is 25:30, formatted as "01:30".
            return selectedFormat.format(Long.valueOf(time + count * unit));
        }
        catch(ParseException parseexception)
        {
            parseexception.printStackTrace();
            return "";
        }
    }

    @Override
    public boolean equals(Object obj)
    {
        // Applies only to weekday expressions; the other operand's value must be dd/MM/yyyy.
        if(obj instanceof Operand && expressionType.equals("weekday_expression"))
        {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            try
            {
                String weekday = "";
                calendar.setTime(dateFormat.parse(((Operand)obj).value));
                // Calendar numbers weekdays 1 to 7 from Sunday to Saturday.
                switch(calendar.get(Calendar.DAY_OF_WEEK))
                {
                case 1:
                    weekday = "SUNDAY";
                    break;

                case 2:
                    weekday = "MONDAY";
                    break;

                case 3:
                    weekday = "TUESDAY";
                    break;

                case 4:
                    weekday = "WEDNESDAY";
                    break;

                case 5:
                    weekday = "THURSDAY";
                    break;

                case 6:
                    weekday = "FRIDAY";
                    break;

                case 7:
                    weekday = "SATURDAY";
                    break;

                default:
                    break;
                }
                // Uses substring containment against the list: a Wednesday matches $WORKDAY's
                // "MONDAY|...|FRIDAY" but not $SATURDAY.
                return value.contains(weekday);
            }
            catch(ParseException parseexception)
            {
                // After logging, falls through to the plain value comparison.
                Utils.log(6, "Formato de data incorreto");
                parseexception.printStackTrace();
            }
        }
        return super.equals(obj);
    }
}
