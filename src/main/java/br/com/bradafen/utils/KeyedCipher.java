/*
 * Encrypts and decrypts byte arrays with a cipher keyed from a string: the constructor expands the
 * string into a key buffer once, and each call builds a fresh Cipher from it.
 */
package br.com.bradafen.utils;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public final class KeyedCipher {
    private byte[] key;

    public KeyedCipher(String cipherKey) {
        this.key = buildKeyBytes(cipherKey);
    }

    private Cipher createCipher(int mode) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidKeySpecException {
        Cipher cipher = Cipher.getInstance("AES");

        DESedeKeySpec keySpec = new DESedeKeySpec(this.key);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
        cipher.init(mode, keyFactory.generateSecret(keySpec));
        return cipher;
    }

    /**
     * Copies the string's default-charset bytes into a 32-byte buffer and repeats bytes 0–7 at
     * 16–23; DESedeKeySpec later reads the first 24 bytes. A key longer than 32 bytes throws
     * ArrayIndexOutOfBoundsException from the constructor.
     */
    private static byte[] buildKeyBytes(String key) {
        byte[] bytes = new byte[32];

        for (int i = 0; i < key.getBytes().length; ++i) {
            bytes[i] = key.getBytes()[i];
        }

        int offset = 16;

        for (int i = 0; i < 8; ++i) {
            bytes[offset++] = bytes[i];
        }

        return bytes;
    }

    /**
     * Any failure is printed and returned as null, here and in decrypt, so callers must check for
     * null.
     */
    public final byte[] encrypt(byte[] data) {
        byte[] result = null;

        try {
            result = createCipher(Cipher.ENCRYPT_MODE).doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public final byte[] decrypt(byte[] data) {
        byte[] result = null;

        try {
            result = createCipher(Cipher.DECRYPT_MODE).doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
