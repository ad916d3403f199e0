/*
 * Serializable holder for one history entry: display order, name, reference text, minimum and
 * maximum reference values and an array of HistoryResult objects, filled through setters and read
 * through getters. The two reference-value getters do not return their field directly. Each turns
 * the stored float into text with String.valueOf and parses it back through a DecimalFormat whose
 * symbols come from a Locale constructed from "pt_BR". If that parse throws, the getter returns
 * the raw field.
 */
package br.com.bradafen.model.ws.contents;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class HistoryItem implements Serializable {

    private int order;

    private String name;

    private float minrefvalue;

    private float maxrefvalue;

    private String reference;

    private HistoryResult[] resultList;

    /**
     * A new formatter is built on each call; any exception from the parse is swallowed, so control
     * falls through to returning the stored value unchanged.
     */
    public float getMaxrefvalue() {
        DecimalFormat decimalFormat = new DecimalFormat("#.#", new DecimalFormatSymbols(new Locale("pt_BR")));
        try {
            return decimalFormat.parse(String.valueOf(maxrefvalue)).floatValue();
        } catch (Exception e) {
            // falls back to the raw value
        }
        return maxrefvalue;
    }

    public float getMinrefvalue() {
        DecimalFormat decimalFormat = new DecimalFormat("#.#", new DecimalFormatSymbols(new Locale("pt_BR")));
        try {
            return decimalFormat.parse(String.valueOf(minrefvalue)).floatValue();
        } catch (Exception e) {
            // falls back to the raw value
        }
        return minrefvalue;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    public String getReference() {
        return reference;
    }

    public HistoryResult[] getResultList() {
        return resultList;
    }

    public void setMaxrefvalue(float maxrefvalue) {
        this.maxrefvalue = maxrefvalue;
    }

    public void setMinrefvalue(float minrefvalue) {
        this.minrefvalue = minrefvalue;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setResultList(HistoryResult[] resultList) {
        this.resultList = resultList;
    }


}
