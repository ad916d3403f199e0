package br.com.bradafen.utils;

import br.com.bradafen.framework.utils.Base64;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bytes carried as Base64 text: the encrypted credentials CryptoUtils stores, and the file
 * contents the server sends inside a listing (a PDF, for example).
 */
final public class ByteStringEncoder {

    private ByteStringEncoder() {
    }

    public static String encode(byte[] bytes) {
        return Base64.encodeBytes(bytes);
    }

    /**
     * Decodes the Base64 text and writes the bytes to the file at path, replacing its content.
     */
    public static void writeToFile(String encoded, String path) throws IOException {
        FileOutputStream out = new FileOutputStream(path);
        try {
            out.write(Base64.decode(encoded));
        } finally {
            out.close();
        }
    }
}
