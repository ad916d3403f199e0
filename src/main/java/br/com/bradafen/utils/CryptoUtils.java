/*
 * Converts strings to encoded cipher text and back, with no shared state, since each call builds
 * its own cipher. The default-key pair is symmetric: encryptWithDefaultKey runs a KeyedCipher on
 * the fixed key and Base64-encodes the result, and decryptWithDefaultKey Base64-decodes, deciphers
 * and reads the bytes as UTF-8. encryptAes runs AES/CBC/PKCS5Padding itself and encodes through
 * ByteStringEncoder, so its output format follows that encoder.
 */
package br.com.bradafen.utils;

import br.com.bradafen.framework.utils.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final public class CryptoUtils {

    /**
     * A null result from the cipher becomes an empty string; exceptions from the cipher reach the
     * caller.
     */
    public static String encryptWithDefaultKey(String plain) throws Exception {
        KeyedCipher cipher = new KeyedCipher("<ENCRYPTION_KEY>");
        byte[] crypted = cipher.encrypt(plain.getBytes());
        if (crypted != null)
            return new String(Base64.encodeBytesToBytes(crypted), Charset.forName("UTF-8"));
        else
            return "";
    }

    /**
     * Returns an empty string both for empty input and on any exception, including a null plain,
     * so callers cannot tell failure from empty input.
     */
    public static String encryptAes(final String plain, final String key) {
        try {
            if (!plain.equals("")) {


                final Cipher cipherAes = Cipher.getInstance("AES/CBC/PKCS5Padding");

                // A null key falls back to the fixed default key string.
                String cifra = key != null ? key : "<ENCRYPTION_KEY>";
                // The fixed 32-byte buffer makes every key AES-256 sized: a 10-byte UTF-8 key
                // leaves 22 trailing zero bytes, and a 40-byte key keeps only its first 32 bytes.
                byte[] digestOfPassword = new byte[32];

                byte[] cifraUTF8 = cifra.getBytes("UTF-8");

                // Key bytes are copied into a zero-padded 32-byte AES key
                System.arraycopy(cifraUTF8, 0, digestOfPassword, 0, cifraUTF8.length <= 32 ? cifraUTF8.length : 32);

                cipherAes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(digestOfPassword, "AES"), new IvParameterSpec(new byte[16]));

                final byte[] encryptedBytes = cipherAes.doFinal(plain.getBytes("UTF-8"));
                return ByteStringEncoder.encode(encryptedBytes);
            } else {
                return "";
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            return "";
        }
    }

    /**
     * Decrypts Base64-encoded cipher text with the default key.
     */

    public static String decryptWithDefaultKey(String cipher) throws Exception {
        KeyedCipher decipher = new KeyedCipher("<ENCRYPTION_KEY>");
        // Base64 decoding errors reach the caller; a null result from the cipher becomes an empty
        // string.
        byte[] decrypted = decipher.decrypt(Base64.decode(cipher.getBytes()));
        if (decrypted != null)
            return new String(decrypted, Charset.forName("UTF-8"));
        else
            return "";
    }
}
