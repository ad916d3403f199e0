package br.com.bradafen.forms.ws;

import java.io.Serializable;

/**
 * Answer of the first step of sending a form (POST/PUT attendance): the schedule the attendance
 * was created under, the user, and the content the form's files are attached to. Passed to
 * ResponderFormIntentService as an Intent extra.
 */
public class FormDinamicoEnvioResponseDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userId;
    private ScheduleDTO schedule;
    private Photo photo;

    public Photo getPhoto() {
        return photo;
    }

    public ScheduleDTO getSchedule() {
        return schedule;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * The stored content the form's files are sent to: its numeric id and its key.
     */
    public static class Photo implements Serializable {

        private static final long serialVersionUID = 1L;

        private long id;
        private String contentKey;

        public String getContentKey() {
            return contentKey;
        }

        public long getId() {
            return id;
        }
    }
}
