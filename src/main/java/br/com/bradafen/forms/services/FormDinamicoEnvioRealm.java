/*
 * Keeps values taken from a FormDinamicoEnvioResponseDTO (user, schedule id, and content id and
 * key) together with a RealmList of PhotoRequestRealm. The second constructor builds this whole
 * unmanaged graph from DTOs, and getPhotoRequestDTO turns the list back into DTOs. The class
 * declares no primary key, so each copy into a Realm adds a new row.
 */
package br.com.bradafen.forms.services;

import br.com.bradafen.forms.ws.FormDinamicoEnvioResponseDTO;
import br.com.bradafen.forms.ws.PhotoRequestDTO;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.br_com_bradafen_forms_services_FormDinamicoEnvioRealmRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.ArrayList;

public class FormDinamicoEnvioRealm extends RealmObject implements br_com_bradafen_forms_services_FormDinamicoEnvioRealmRealmProxyInterface {

    public static final int REQUEST_CODE = 578;

    private String userId;
    private String scheduleId;
    private long contentId;
    private String contentKey;
    private RealmList<PhotoRequestRealm> photoRequestRealm;

    public FormDinamicoEnvioRealm() {
        // Managed proxies need their Realm context bound on creation
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Requires non-null getSchedule(), getPhoto() and photo list; otherwise a NullPointerException
     * escapes. Each PhotoRequestDTO becomes a new PhotoRequestRealm in list order, and an empty
     * list gives an empty RealmList. The items stay unmanaged until the caller copies this
     * instance into a Realm, which copies them along with it.
     */
    public FormDinamicoEnvioRealm(FormDinamicoEnvioResponseDTO formDinamicoEnvioResponseDTO, ArrayList<PhotoRequestDTO> photoRequestDTO) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        setUserId(formDinamicoEnvioResponseDTO.getUserId());
        setScheduleId(formDinamicoEnvioResponseDTO.getSchedule().getId());
        setContentId(formDinamicoEnvioResponseDTO.getPhoto().getId());
        setContentKey(formDinamicoEnvioResponseDTO.getPhoto().getContentKey());

        // The list must exist before the loop, because getPhotoRequestRealm would otherwise return
        // null and add would fail.
        setPhotoRequestRealm(new RealmList<PhotoRequestRealm>());
        for (PhotoRequestDTO dto : photoRequestDTO) {
            PhotoRequestRealm requestRealm = new PhotoRequestRealm(dto);
            getPhotoRequestRealm().add(requestRealm);
        }
    }

    /**
     * These getters and setters go through realmGet$ and realmSet$, so on a managed proxy they
     * reach the database instead of the unfilled private fields.
     */
    public String getUserId() {
        return realmGet$userId();
    }

    public void setUserId(String userId) {
        realmSet$userId(userId);
    }

    public String getScheduleId() {
        return realmGet$scheduleId();
    }

    public void setScheduleId(String scheduleId) {
        realmSet$scheduleId(scheduleId);
    }

    public long getContentId() {
        return realmGet$contentId();
    }

    public void setContentId(long contentId) {
        realmSet$contentId(contentId);
    }

    public String getContentKey() {
        return realmGet$contentKey();
    }

    public void setContentKey(String contentKey) {
        realmSet$contentKey(contentKey);
    }

    public void setPhotoRequestRealm(RealmList<PhotoRequestRealm> photoRealm) {
        realmSet$photoRequestRealm(photoRealm);
    }

    public RealmList<PhotoRequestRealm> getPhotoRequestRealm() {
        return realmGet$photoRequestRealm();
    }

    /**
     * Builds a fresh list on each call, in RealmList order. On an instance whose list was never
     * set, getPhotoRequestRealm returns null and the loop throws.
     */
    public ArrayList<PhotoRequestDTO> getPhotoRequestDTO() {
        ArrayList<PhotoRequestDTO> photoRequestDTOS = new ArrayList<>();

        for (PhotoRequestRealm photoRequestRealm : getPhotoRequestRealm()) {
            photoRequestDTOS.add(photoRequestRealm.getDTO());
        }

        return photoRequestDTOS;
    }

    @Override
    public String realmGet$userId() {
        return userId;
    }

    @Override
    public void realmSet$userId(String userId) {
        this.userId = userId;
    }

    @Override
    public String realmGet$scheduleId() {
        return scheduleId;
    }

    @Override
    public void realmSet$scheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    @Override
    public long realmGet$contentId() {
        return contentId;
    }

    @Override
    public void realmSet$contentId(long contentId) {
        this.contentId = contentId;
    }

    @Override
    public String realmGet$contentKey() {
        return contentKey;
    }

    @Override
    public void realmSet$contentKey(String contentKey) {
        this.contentKey = contentKey;
    }

    /**
     * Raw RealmList types here satisfy the proxy interface. Realm's generated subclass overrides
     * these two accessors for managed objects.
     */
    @Override
    public RealmList realmGet$photoRequestRealm() {
        return photoRequestRealm;
    }

    @Override
    public void realmSet$photoRequestRealm(RealmList photoRequestRealm) {
        this.photoRequestRealm = photoRequestRealm;
    }
}
