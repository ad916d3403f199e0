/*
 * Serializable request object that carries an audio file as Base64 text plus a name and link
 * metadata. The Uri constructor stores the URI's last path segment as the name and its string form
 * in imgUri, then optionally calls doFileUpload, which reads the raw file bytes and encodes them
 * without any conversion. Without the upload flag, base64 stays unset until doFileUpload or
 * setBase64 is called.
 */
package br.com.bradafen.forms.ws;

import android.net.Uri;

import br.com.bradafen.framework.utils.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;

public class AudioRequestDTO implements Serializable {
    private String name;
    private String Id;
    private String base64;
    private long contentId;
    private String link;
    private boolean isLink;
    private String description;
    private String subFolder;
    private String imgUri;

    public AudioRequestDTO() {}

    public String getBase64() {
        return base64;
    }

    public void setBase64(String base64) {
        this.base64 = base64;
    }

    public long getContentId() {
        return contentId;
    }

    public void setContentId(long contentId) {
        this.contentId = contentId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public boolean isLink() {
        return isLink;
    }

    /**
     * Sets the boolean isLink flag; the String overload of setLink sets the link text instead.
     */
    public void setLink(boolean link) {
        isLink = link;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubFolder() {
        return subFolder;
    }

    public void setSubFolder(String subFolder) {
        this.subFolder = subFolder;
    }

    public String getImgUri() {
        return imgUri;
    }

    public void setImgUri(String imgUri) {
        this.imgUri = imgUri;
    }


    /**
     * fileUri must not be null, and imgUri is set before doFileUpload because the upload reads the
     * field.
     */
    public AudioRequestDTO(Uri fileUri, boolean doUpload) {
        this.name = fileUri.getLastPathSegment();
        this.imgUri = fileUri.toString();
        if(doUpload){
            doFileUpload();
        }
    }

    /**
     * Skips null, empty and http or https values. imgUri is opened directly as a file path, not
     * resolved as a content URI, so the read only succeeds when the stored string is a plain
     * filesystem path. The file is copied in 1024-byte chunks until read returns -1,
     * try-with-resources closes the stream, and any exception leaves base64 at its previous value.
     */
    public void doFileUpload(){
        if (imgUri != null && !imgUri.isEmpty() && !imgUri.startsWith("http")) {
            try{
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (FileInputStream audiofis = new FileInputStream(new File(imgUri))) {
                    byte[] audiobuffer = new byte[1024];

                    int c;
                    while (-1 != (c = audiofis.read(audiobuffer))) {
                        out.write(audiobuffer, 0, c);
                    }
                }
                this.base64 = Base64.encodeBytes(out.toByteArray());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
