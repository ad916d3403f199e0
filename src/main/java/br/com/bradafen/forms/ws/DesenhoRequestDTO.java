/*
 * Serializable request object that carries an image referenced by a URI as Base64 text together
 * with a name and link metadata, shaped like AssinaturaRequestDTO but without the document field.
 * The two-argument constructor takes the name from the text after the last slash and, when asked,
 * calls doFileUpload, which loads the image, re-encodes it as JPEG and stores the Base64 result in
 * base64.
 */
package br.com.bradafen.forms.ws;

import android.graphics.Bitmap;
import android.net.Uri;

import br.com.bradafen.FrameworkApp;
import br.com.bradafen.framework.utils.Base64;
import br.com.bradafen.framework.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

public class DesenhoRequestDTO implements Serializable {
    private String name;
    private String Id;
    private long contentId;
    private String base64;
    private String link;
    private boolean isLink;
    private String description;
    private String subFolder;
    private String imgUri;


    public DesenhoRequestDTO() {}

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
     * imgUri is assigned before doFileUpload because the upload reads the field, not the
     * parameter.
     */
    public DesenhoRequestDTO(String imgUri, boolean doUpload) {
        this.name = getLastPath(imgUri);
        this.imgUri = imgUri;
        if(doUpload){
            doFileUpload();
        }
    }

    /**
     * Returns the text after the last slash, so "/sdcard/a/b.jpg" gives "b.jpg"; with no slash
     * lastIndexOf returns -1 and the whole string is kept, and null or empty input gives "".
     */
    public String getLastPath(String path){
        String lastPatch = "";
        try{
            if(path != null && !path.isEmpty()){
                lastPatch = path.substring(path.lastIndexOf('/') + 1);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return lastPatch;
    }


    /**
     * Values starting with "http", including https, are left unencoded. The local image is
     * resolved to a file path, loaded with 1000 and 800, compressed to JPEG at quality 100 and
     * Base64-encoded; any exception inside the try leaves base64 unchanged, while one from
     * Utils.getPath is outside the try and reaches the caller.
     */
    public void doFileUpload() {
        if (imgUri != null && !imgUri.isEmpty() && !imgUri.startsWith("http")) {
            String filePath = Utils.getPath(FrameworkApp.getInstance().getApplicationContext(),
                    Uri.parse(imgUri));

            try {
                Bitmap bitmap = Utils.getBitmapComOrientacaoCorreta(filePath, 1000, 800);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] b = baos.toByteArray();
                this.base64 = Base64.encodeBytes(b);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
