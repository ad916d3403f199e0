/*
 * Stores message records in a local Realm database and converts them to and from the web-service
 * message object. The static helpers run queries for the newest creation time, for pages or text
 * matches sorted newest first, for counts and for deletes. The instance mark methods update one
 * stored record inside a write transaction, and they find it by the id of the object linked
 * through mensagemRealm, not by this object's own id. getDTO carries only the id and a formatted
 * creation date over to the transfer object.
 */
package br.com.bradafen.model.realmobjects;

import br.com.bradafen.model.ws.MensagemDTO;

import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.Case;
import io.realm.Realm;
import io.realm.Sort;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class MensagemRealm extends RealmObject {
    private String id;
    private String accessionNumber;
    private String executerName;
    private String executerCrm;
    private String patientName;
    private String movingType;
    private String movingNumber;
    private String url;
    private String examName;
    private String examUnit;
    private String examDescription;
    private String senderName;
    private String receiverName;
    private String receiverCrm;
    private String senderCrm;
    private Date dtCreated;
    private Date dtMedicalReportAccessed;
    private Date dtMedicalReportImageAccessed;
    private String dtNowShow;
    private String dtRead;
    private String dtReceived;
    private String telephoneNumber;
    private String receiverTelephoneNumber;
    /**
     * Holds the "image" value last passed to markAsReadExame; that method's transaction compares
     * it with "yes".
     */
    String isImage;
    private String dtExam;
    private MessagePriorityRealm messagePriorityRealm;
    private String messageTitle;
    private String messageContent;
    private String medicalRecordNumber;
    /**
     * Linked record whose id is the lookup key for markAsRead, markAsReceved and markAsReadExame,
     * so setMensagemRealm must be called before any of them.
     */
    MensagemRealm mensagemRealm;
    private String dtPhoneContact;

    /**
     * Shared by every call of getLastMessage: it keeps the last computed value, starts as an empty
     * string, and is left unchanged when no record is stored.
     */
    static String last = "";
    boolean inserido;
    private boolean isNoShow;
    private boolean isPushSent;
    private boolean isPhoneContact;

    public MensagemRealm(){}

    /**
     * Only the id is copied from the transfer object; every other field keeps its default until a
     * setter fills it.
     */
    public MensagemRealm (MensagemDTO mensagemDTO){
        this.id = mensagemDTO.getId();
        SimpleDateFormat ft = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    }

    /**
     * Returns true when no stored record has this id, so true means the id is free to insert.
     */
    public boolean checkIfExists(Realm realm, String id){
        boolean isFind = false;
        if(realm.where(MensagemRealm.class).equalTo("id",id).count() == 0){
            isFind = true; //NAO ACHOU ENTAO NAO HA DUPLCIADOS
        } else {
           isFind = false;
        }
        return isFind;
    }

    /**
     * Writes the whole list in one synchronous transaction, replacing records that match on
     * primary key, and returns false whatever the outcome.
     */
    public boolean saveObject(Realm realm, final ArrayList<MensagemRealm>lista){
               realm.executeTransaction(new Realm.Transaction() {
                   @Override
                   public void execute(Realm realm) {
                       realm.insertOrUpdate(lista);
                   }

               });

        return false;
    }

    /**
     * Formats in the device's default time zone and appends the literal ".000Z", so a local time
     * of 14:05:09 becomes "...T14:05:09.000Z" with no shift to UTC.
     */
    public static String coverterDataHoraUTC(Date date) {
       String strData = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
            sdf.setTimeZone(TimeZone.getDefault());
            strData = sdf.format(date) + ".000Z";

        } catch (Exception e) {
            // on failure null is returned
        }
        return strData;
    }
    /**
     * Finds the newest creation time and returns it in the coverterDataHoraUTC format;
     * executeTransaction is synchronous, so last is already set when it is returned.
     */
    public static String getLastMessage (Realm realm){
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
               try {
                   RealmResults<MensagemRealm> mensagemRealmList = realm.where(MensagemRealm.class).findAll();
                   // Sorting descending puts the newest dtCreated at index 0, which is the record
                   // read below.
                   mensagemRealmList = mensagemRealmList.sort("dtCreated", Sort.DESCENDING);
                   if(mensagemRealmList.size() > 0)
                  last = coverterDataHoraUTC(mensagemRealmList.get(0).getDtCreated());

               }catch (Exception e) {
                   e.printStackTrace();
               }
            }
        });
        return last;
    }
    /**
     * Returns one page of messages, newest first, as transfer objects; total is the caller's count
     * and caps the end of the page.
     */
    public static List<MensagemDTO> getLista (Realm realm, int mensagens_page, int total,int MAX_ITENS_PAGE){
        List<MensagemDTO> lista = new ArrayList<>();
        List<MensagemRealm> mensagemRealmList = new ArrayList<>();
        try {
            // Page 2 with MAX_ITENS_PAGE 20 and total 35 takes subList(20, 35); page 1 and any
            // lower page start at 0 because of the max.
            mensagemRealmList = realm.where(MensagemRealm.class).findAll()
                    .sort("dtCreated", Sort.DESCENDING).subList(Math.max((mensagens_page-1)*MAX_ITENS_PAGE,0),
                    Math.min(mensagens_page*MAX_ITENS_PAGE,total));

        }catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        for (MensagemRealm mensagem: mensagemRealmList
             ) {
            lista.add(mensagem.getDTO(mensagem));

        }
        return lista;
    }

    /**
     * Matches text as a case-insensitive substring of either the title or the content and returns
     * every match newest first, with no paging.
     */
    public static List<MensagemDTO> getListaFiltro (Realm realm, int mensagens_page, String texto){
        List<MensagemDTO> lista = new ArrayList<>();
        List<MensagemRealm> mensagemRealmList = new ArrayList<>();
        try {
            mensagemRealmList = realm.where(MensagemRealm.class)
                    .contains("messageTitle", texto, Case.INSENSITIVE)
                    .or()
                    .contains("messageContent", texto, Case.INSENSITIVE).findAll()
                    .sort("dtCreated", Sort.DESCENDING);

        }catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        for (MensagemRealm mensagem: mensagemRealmList
                ) {
            lista.add(mensagem.getDTO(mensagem));

        }
        return lista;
    }

    /**
     * Does nothing when no Realm is given; otherwise every stored message is deleted in one
     * transaction.
     */
    public static void removeAllFromRealm(Realm mRealm) {
        if (mRealm == null) {
            return;
        }
        // The query runs before the transaction opens, and the results are deleted inside it.
        final RealmResults<MensagemRealm> results = mRealm.where(MensagemRealm.class).findAll();
        try{
            mRealm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    results.deleteAllFromRealm();
                }
            });
        }catch (IllegalStateException e){
            e.printStackTrace();

        }


    }
    public static void removeByIdFromRealm(Realm mRealm, String id) {
        if (mRealm == null) {
            return;
        }
        // findFirst gives null when no record has this id, and the null check inside the
        // transaction then makes the call a no-op.
        final MensagemRealm results = mRealm.where(MensagemRealm.class).equalTo("id", id).findFirst();

        try{
            mRealm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    if(results!=null) {
                        results.deleteFromRealm();}
                }
            });
        }catch (IllegalStateException e){
            e.printStackTrace();

        }


    }
    /**
     * Counts all stored messages by loading the full result set and taking its size.
     */
    public static int totalMensagem(Realm realm){
        int total = 0;
        total = realm.where(MensagemRealm.class).findAll().size();
        return total;
    }


    /**
     * Sets the read timestamp string on the stored record; a missing record is skipped, and errors
     * inside the transaction are printed, not thrown.
     */
    public void markAsRead(Realm realm, String dtRead) {
        final String dtReads = dtRead;
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                try{
                    MensagemRealm res = realm.where(MensagemRealm.class).equalTo("id", mensagemRealm.id).findFirst();
                    if(res != null){
                        res.setDtRead(dtReads);
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Works like markAsRead but writes the received timestamp.
     */
    public void markAsReceved(Realm realm, String dtReceved) {
        final String dtReceveds = dtReceved;
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                try{
                    MensagemRealm res = realm.where(MensagemRealm.class).equalTo("id", mensagemRealm.id).findFirst();
                    if(res != null){
                        res.setDtReceived(dtReceveds);
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads the "image" entry outside the transaction, so a map without that key throws before
     * anything is written.
     */
    public void markAsReadExame(Realm realm, HashMap<String, Object> mHashMap) {
        this.isImage = mHashMap.get("image").toString();

        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                try{
                    MensagemRealm res = realm.where(MensagemRealm.class).equalTo("id", mensagemRealm.id).findFirst();
                    if(res != null){
                        // Only the exact value "yes" selects the image-accessed date; any other
                        // value writes the report-accessed date.
                        if (isImage.equals("yes")) {
                            // The date written comes from this object's own field, so the caller
                            // must set it on this instance before the call.
                            res.setDtMedicalReportImageAccessed(dtMedicalReportImageAccessed);
                        }else {
                            res.setDtMedicalReportAccessed(dtMedicalReportAccessed);
                        }
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public MensagemRealm getMensagemRealm() {
        return mensagemRealm;
    }

    public void setMensagemRealm(MensagemRealm mensagemRealm) {
        this.mensagemRealm = mensagemRealm;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccessionNumber() {
        return accessionNumber;
    }

    public void setAccessionNumber(String accessionNumber) {
        this.accessionNumber = accessionNumber;
    }

    public String getExecuterName() {
        return executerName;
    }

    public void setExecuterName(String executerName) {
        this.executerName = executerName;
    }

    public String getExecuterCrm() {
        return executerCrm;
    }

    public void setExecuterCrm(String executerCrm) {
        this.executerCrm = executerCrm;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getMovingType() {
        return movingType;
    }

    public void setMovingType(String movingType) {
        this.movingType = movingType;
    }

    public String getMovingNumber() {
        return movingNumber;
    }

    public void setMovingNumber(String movingNumber) {
        this.movingNumber = movingNumber;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getExamName() {
        return examName;
    }

    public void setExamName(String examName) {
        this.examName = examName;
    }

    public String getExamUnit() {
        return examUnit;
    }

    public void setExamUnit(String examUnit) {
        this.examUnit = examUnit;
    }

    public String getExamDescription() {
        return examDescription;
    }

    public void setExamDescription(String examDescription) {
        this.examDescription = examDescription;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getReceiverCrm() {
        return receiverCrm;
    }

    public void setReceiverCrm(String receiverCrm) {
        this.receiverCrm = receiverCrm;
    }

    public String getSenderCrm() {
        return senderCrm;
    }

    public void setSenderCrm(String senderCrm) {
        this.senderCrm = senderCrm;
    }

    public Date getDtCreated() {
        return dtCreated;
    }

    public void setDtCreated(Date dtCreated) {
        this.dtCreated = dtCreated;
    }

    public String getDtRead() {
        return dtRead;
    }

    public void setDtRead(String dtRead) {
        this.dtRead = dtRead;
    }

    public String getDtReceived() {
        return dtReceived;
    }

    public void setDtReceived(String dtReceived) {
        this.dtReceived = dtReceived;
    }

    public String getTelephoneNumber() {
        return telephoneNumber;
    }

    public void setTelephoneNumber(String telephoneNumber) {
        this.telephoneNumber = telephoneNumber;
    }

    public String getReceiverTelephoneNumber() {
        return receiverTelephoneNumber;
    }

    public void setReceiverTelephoneNumber(String receiverTelephoneNumber) {
        this.receiverTelephoneNumber = receiverTelephoneNumber;
    }

    public MessagePriorityRealm getMessagePriorityRealm() {
        return messagePriorityRealm;
    }

    public void setMessagePriorityRealm(MessagePriorityRealm messagePriorityRealm) {
        this.messagePriorityRealm = messagePriorityRealm;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public void setMessageTitle(String messageTitle) {
        this.messageTitle = messageTitle;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public String getMedicalRecordNumber() {
        return medicalRecordNumber;
    }

    public void setMedicalRecordNumber(String medicalRecordNumber) {
        this.medicalRecordNumber = medicalRecordNumber;
    }

    public boolean isNoShow() {
        return isNoShow;
    }

    public void setNoShow(boolean noShow) {
        isNoShow = noShow;
    }

    public String getDtNowShow() {
        return dtNowShow;
    }

    public void setDtNowShow(String dtNowShow) {
        this.dtNowShow = dtNowShow;
    }

    public boolean isPushSent() {
        return isPushSent;
    }

    public void setPushSent(boolean pushSent) {
        isPushSent = pushSent;
    }

    public boolean isPhoneContact() {
        return isPhoneContact;
    }

    public void setPhoneContact(boolean phoneContact) {
        isPhoneContact = phoneContact;
    }

    public String getDtPhoneContact() {
        return dtPhoneContact;
    }

    public void setDtPhoneContact(String dtPhoneContact) {
        this.dtPhoneContact = dtPhoneContact;
    }

    /**
     * Uses the argument, not this, and copies only the id and creation date; the date becomes
     * dd/MM/yyyy HH:mm:ss, or an empty string when it is null.
     */
    public MensagemDTO getDTO(MensagemRealm mensagemRealm){
        MensagemDTO dto = new MensagemDTO();
        dto.setId(mensagemRealm.getId());
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        dto.setDtCreated(mensagemRealm.getDtCreated() != null ? (df.format(mensagemRealm.getDtCreated())) : "");
        return dto;
    }

    public Date getDtMedicalReportAccessed() {
        return dtMedicalReportAccessed;
    }

    public void setDtMedicalReportAccessed(Date dtMedicalReportAccessed) {
        this.dtMedicalReportAccessed = dtMedicalReportAccessed;
    }

    public Date getDtMedicalReportImageAccessed() {
        return dtMedicalReportImageAccessed;
    }

    public void setDtMedicalReportImageAccessed(Date dtMedicalReportImageAccessed) {
        this.dtMedicalReportImageAccessed = dtMedicalReportImageAccessed;
    }
    public String getDtExam() {
        return dtExam;
    }

    public void setDtExam(String dtExam) {
        this.dtExam = dtExam;
    }
}
