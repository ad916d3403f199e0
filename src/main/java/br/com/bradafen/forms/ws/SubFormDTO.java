package br.com.bradafen.forms.ws;

import android.content.Context;

import br.com.bradafen.forms.Option;
import br.com.bradafen.model.ws.contents.ActionDTO;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One component of a dynamic form (see the FormDinamicoDTO.TYPE_* values): its definition as the
 * server sends it (type and sub-types, texts, limits, options, rules, external connection) and the
 * answer being filled in (value and label, media lists, children values, sub-form repetitions).
 * A "SubForm" or page component holds its components in children; each filled repetition of a
 * sub-form is one list of components in subformValues. The value and media fields start null.
 */
public class SubFormDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String identifier;
    private int order;
    private String type;
    private String title;
    private String placeholder;
    private String observation;
    private String initialAnswer;
    private String visibilityOn;
    private String ruleControlId;
    private RuleConfig ruleConfig;

    private String textType;
    private String numberType;
    private int maxLength;
    private int decimalPlaces;
    private boolean allowMultipleLine;

    private String selectType;
    private String multipleSelectType;
    private String npsSelectType;
    private ArrayList<Option> options;
    private ActionDTO externalConnection;

    private String dateTimeType;
    private String typeDate;
    private Date selectedDate;

    private String barCodeType;
    private int cameraId;

    private boolean useMaps;
    private boolean allowManualChange;
    private boolean convertToAddress;
    private boolean getOpenForm;

    private String originImage;
    private int minQtdImages;
    private int maxQtdImages;
    private int mediaMaxLength;

    private int minRepetition;
    private int maxRepetition;
    private boolean screenRevision;

    private ArrayList<SubFormDTO> children;
    private List<List<SubFormDTO>> subformValues;

    private String[] value;
    private String[] label;
    private List<String> childrenValues;
    private ArrayList<String> listaImages;
    private ArrayList<String> listaAudios;
    private ArrayList<String> listaAssinaturas;
    private ArrayList<String> listaDesenhos;

    /**
     * The list is kept by reference, as in FormDinamicoDTO; null leaves the component without
     * children.
     */
    public SubFormDTO(ArrayList<SubFormDTO> children) {
        this.children = children;
    }

    /**
     * The component with this id: this one, or the first found depth-first among its children and
     * their children. Returns null when none has it.
     */
    public SubFormDTO findSubformById(String id) {
        if (id == null) {
            return null;
        }
        if (id.equals(this.id)) {
            return this;
        }
        if (children != null) {
            for (SubFormDTO child : children) {
                if (child == null) {
                    continue;
                }
                SubFormDTO found = child.findSubformById(id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A deep copy of the children, so a new repetition of a sub-form can be filled without touching
     * the definition. Returns an empty list when there are no children.
     */
    public ArrayList<SubFormDTO> getChildrencloneList() {
        ArrayList<SubFormDTO> copy = new ArrayList<SubFormDTO>();
        if (children == null) {
            return copy;
        }
        for (SubFormDTO child : children) {
            copy.add(child == null ? null : deepCopy(child));
        }
        return copy;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Serializable> T deepCopy(T object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
            return (T) in.readObject();
        } catch (Exception e) {
            throw new IllegalStateException("Could not copy form component", e);
        }
    }

    /**
     * Checks this component's answer against its rules (see RuleConfig.validate) with rootParent
     * as the form the rules' component references are looked up in. Returns the error message, or
     * "" when the answer is valid.
     */
    public String validate(SubFormDTO rootParent, Context context, boolean repeatIgnoreAdd, String[] repeatValue) {
        if (ruleConfig == null) {
            return "";
        }
        return ruleConfig.validate(this, rootParent, context, repeatIgnoreAdd, repeatValue);
    }

    public String getBarCodeType() {
        return barCodeType;
    }

    public int getCameraId() {
        return cameraId;
    }

    public ArrayList<SubFormDTO> getChildren() {
        return children;
    }

    public List<String> getChildrenValues() {
        return childrenValues;
    }

    public String getDateTimeType() {
        return dateTimeType;
    }

    public int getDecimalPlaces() {
        return decimalPlaces;
    }

    public ActionDTO getExternalConnection() {
        return externalConnection;
    }

    public String getId() {
        return id;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getInitialAnswer() {
        return initialAnswer;
    }

    public String[] getLabel() {
        return label;
    }

    public ArrayList<String> getListaAssinaturas() {
        return listaAssinaturas;
    }

    public ArrayList<String> getListaAudios() {
        return listaAudios;
    }

    public ArrayList<String> getListaDesenhos() {
        return listaDesenhos;
    }

    public ArrayList<String> getListaImages() {
        return listaImages;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public int getMaxQtdImages() {
        return maxQtdImages;
    }

    public int getMaxRepetition() {
        return maxRepetition;
    }

    public int getMediaMaxLength() {
        return mediaMaxLength;
    }

    public int getMinQtdImages() {
        return minQtdImages;
    }

    public int getMinRepetition() {
        return minRepetition;
    }

    public String getMultipleSelectType() {
        return multipleSelectType;
    }

    public String getNpsSelectType() {
        return npsSelectType;
    }

    public String getNumberType() {
        return numberType;
    }

    public String getObservation() {
        return observation;
    }

    public ArrayList<Option> getOptions() {
        return options;
    }

    public int getOrder() {
        return order;
    }

    public String getOriginImage() {
        return originImage;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public RuleConfig getRuleConfig() {
        return ruleConfig;
    }

    public String getRuleControlId() {
        return ruleControlId;
    }

    public Date getSelectedDate() {
        return selectedDate;
    }

    public String getSelectType() {
        return selectType;
    }

    public List<List<SubFormDTO>> getSubformValues() {
        return subformValues;
    }

    public String getTextType() {
        return textType;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getTypeDate() {
        return typeDate;
    }

    public String[] getValue() {
        return value;
    }

    public String getVisibilityOn() {
        return visibilityOn;
    }

    public boolean isAllowManualChange() {
        return allowManualChange;
    }

    public boolean isAllowMultipleLine() {
        return allowMultipleLine;
    }

    public boolean isConvertToAddress() {
        return convertToAddress;
    }

    public boolean isGetOpenForm() {
        return getOpenForm;
    }

    public boolean isScreenRevision() {
        return screenRevision;
    }

    public boolean isUseMaps() {
        return useMaps;
    }

    public void setChildren(ArrayList<SubFormDTO> children) {
        this.children = children;
    }

    public void setChildrenValues(List<String> childrenValues) {
        this.childrenValues = childrenValues;
    }

    public void setLabel(String[] label) {
        this.label = label;
    }

    public void setListaAssinaturas(ArrayList<String> listaAssinaturas) {
        this.listaAssinaturas = listaAssinaturas;
    }

    public void setListaAudios(ArrayList<String> listaAudios) {
        this.listaAudios = listaAudios;
    }

    public void setListaDesenhos(ArrayList<String> listaDesenhos) {
        this.listaDesenhos = listaDesenhos;
    }

    public void setListaImages(ArrayList<String> listaImages) {
        this.listaImages = listaImages;
    }

    public void setMaxRepetition(int maxRepetition) {
        this.maxRepetition = maxRepetition;
    }

    public void setMinRepetition(int minRepetition) {
        this.minRepetition = minRepetition;
    }

    public void setOptions(ArrayList<Option> options) {
        this.options = options;
    }

    public void setScreenRevision(boolean screenRevision) {
        this.screenRevision = screenRevision;
    }

    public void setSelectedDate(Date selectedDate) {
        this.selectedDate = selectedDate;
    }

    /**
     * Takes the list itself (not a copy), whatever List type its rows are, e.g.
     * ArrayList<ArrayList<SubFormDTO>> or ArrayList<List<SubFormDTO>>.
     */
    @SuppressWarnings("unchecked")
    public void setSubformValues(List<? extends List<SubFormDTO>> subformValues) {
        this.subformValues = (List<List<SubFormDTO>>) subformValues;
    }

    public void setValue(String[] value) {
        this.value = value;
    }
}
