package br.com.bradafen.model.ws.contents;

import java.io.Serializable;

/**
 * One result of a HistoryItem: the exam date, the value as shown and, for charts, the value as a
 * number in text form (empty when the result is not numeric).
 */
public class HistoryResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private String dtExam;
    private String value;
    private String valueNumeric;

    public String getDtExam() {
        return dtExam;
    }

    public String getValue() {
        return value;
    }

    public String getValueNumeric() {
        return valueNumeric;
    }
}
