package br.com.bradafen.model.ws;

import br.com.bradafen.model.ws.contents.ActionDTO;

import java.io.Serializable;

/**
 * One inbox message. Dates are kept as text ("dd/MM/yyyy HH:mm:ss"); dtRead stays null until the
 * message is read. levelValue is the priority, 1 to 3. checked is set on the device only, for
 * selection in the list.
 */
public class MensagemDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String appCompanyId;
    private String senderName;
    private String subject;
    private String content;
    private int levelValue;
    private String dtCreated;
    private String dtReceived;
    private String dtRead;
    private ActionDTO[] actions;
    private boolean checked;

    public ActionDTO[] getActions() {
        return actions;
    }

    public String getAppCompanyId() {
        return appCompanyId;
    }

    public String getContent() {
        return content;
    }

    public String getDtCreated() {
        return dtCreated;
    }

    public String getDtRead() {
        return dtRead;
    }

    public String getDtReceived() {
        return dtReceived;
    }

    public String getId() {
        return id;
    }

    public int getLevelValue() {
        return levelValue;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getSubject() {
        return subject;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setDtCreated(String dtCreated) {
        this.dtCreated = dtCreated;
    }

    public void setDtRead(String dtRead) {
        this.dtRead = dtRead;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }
}
