package br.com.bradafen.forms.ws;

import java.io.Serializable;

/**
 * Where a form was filled in, as latitude and longitude text.
 */
public class LocationDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String lat;
    private String lon;

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }
}
