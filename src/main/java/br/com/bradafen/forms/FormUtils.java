/*
 * Expands "TODAY" or "NOW" expressions into formatted text, shifted by an optional signed count of
 * days or hours. Any other text comes back unchanged.
 */
package br.com.bradafen.forms;

import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FormUtils {

    public static final String EXPRESSION_TIME_TODAY = "TODAY";
    public static final String EXPRESSION_TIME_NOW = "NOW";

    public static String convertDateExpression(String txt) {

        String timeConverted = "";

        try {
            long timeWSDate;
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat formatDate = new SimpleDateFormat("dd/MM/yyyy");
            SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm");

            // Expected input looks like "TODAY + 2" or "NOW - 1", with single spaces between
            // tokens; a null txt throws NullPointerException.
            String[] txtSplited = txt.split(" ");

            if (txtSplited[0].equals(EXPRESSION_TIME_TODAY)) {
                txtSplited[0] = formatDate.format(calendar.getTime());
                timeWSDate = DateUtils.DAY_IN_MILLIS;
                // TODAY values are parsed back with the date pattern
                formatTime = formatDate;
            } else if (txtSplited[0].equals(EXPRESSION_TIME_NOW)) {
                txtSplited[0] = formatTime.format(calendar.getTime());
                timeWSDate = DateUtils.HOUR_IN_MILLIS;
            } else {
                timeConverted = txt;

                return timeConverted;
            }

            // Any token count other than three yields the current date or time with no offset.
            if (txtSplited.length != 3) {
                timeConverted = txtSplited[0];
                return timeConverted;
            }

            // Every operator other than "-" adds the offset.
            timeWSDate = (txtSplited[1].equals("-") ? -timeWSDate : timeWSDate);

            // For NOW the parsed "HH:mm" text has no date, so only the time of day survives; "NOW
            // + 3" at 22:30 gives "01:30".
            Date dBase = formatTime.parse(txtSplited[0]);
            long ldBase = dBase.getTime();
            // A non-numeric count throws NumberFormatException, which the catch below does not
            // handle.
            long timeFactor = Long.valueOf(txtSplited[2]);

            long total = ldBase + timeFactor * timeWSDate;

            timeConverted = formatTime.format(total);

        } catch (ParseException e) {
            // On a parse failure the method returns the empty string.
            e.printStackTrace();
        }

        return timeConverted;
    }

}
