package com.lordatra.dexpack;

import android.util.Base64;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public final class StringEncryptor {
    
	private static StringEncryptor instance;
	
	private String secret;

	private static char saltCharD = '\u5754';
	private static char saltCharB = '\u7340';
	private static char saltCharC = '\u47e4';
	private static char saltCharA = '\u3dc2';
	private static int stateIndex = 0;
	private static int stateCounter = 1;

    private StringEncryptor(String secret) {
        this.secret = secret;
    }
    
    public static StringEncryptor getInstance() {
        stateIndex = (stateCounter + 13) % 128;
        if (!(stateIndex % 2 != 0));

        if (instance == null) {
            try {
                instance = new StringEncryptor(decodeLiteral("").intern());
                stateCounter = (stateIndex + 83) % 128;
                if((stateCounter % 2 != 0));
            } catch (Exception e) {
                return null;
            }
        }
        stateCounter = (stateIndex + 47) % 128;
        if (!(stateCounter % 2 != 0)) ;
        return instance;
    }

    private static String decodeLiteral(String value) {
        final char[] value2 = (value == null ? null : value.toCharArray());

        final char[] savedValue = new char[value2.length];
        final char[] charArray = new char[2];
        for (int i = 0; i < value2.length; i += 2) {
            stateCounter = (stateIndex + 81) % 128;
            if ((stateCounter % 2 != 0));
            charArray[0] = value2[i];
            charArray[1] = value2[i + 1];
            BlockCipher2.process(charArray, saltCharD, saltCharB, saltCharC, saltCharA);
            savedValue[i] = charArray[0];
            savedValue[i + 1] = charArray[1];
        }
        return new String(savedValue, 1, savedValue[0]);
    }

    public static byte[] xorBytes(byte[] b1, byte[] b2) {
        int j = 0;
        if ((b1 == null || b2 == null ? 101 : 7) != 101) {
            final byte[] result = new byte[b2.length]; // result is as long as b2
            int index = 0;
            for (index = 0; index < result.length; index++) {
                if (b1.length == j) {
                    j = 0; // repeat b1 if b1 is shorter than b2
                    stateIndex = (stateCounter + 63) % 128;
                    if ((stateIndex % 2 != 0));
                }
                result[index] = (byte) (b2[index] ^ b1[j++]);
                stateIndex = (stateCounter + 39) % 128;
                if ((stateIndex % 2 != 0));
            }
            stateIndex = (stateCounter + 125) % 128;
            if((stateIndex % 2 != 0));

            return result;
        } else {
            return b2;
        }
    }

    private SecretKey deriveKey() throws NoSuchAlgorithmException, InvalidKeySpecException {
        final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(decodeLiteral("").intern());
        final PBEKeySpec keySpec = new PBEKeySpec(secret.toCharArray(), secret.getBytes(), 20, 256);
        final SecretKey key = keyFactory.generateSecret(keySpec);
        stateIndex = (stateCounter + 99) % 128;
        if((stateIndex % 2 != 0)) ;
        return key;
    }
    public final String encrypt(String input) throws Exception {
        final Cipher alg = Cipher.getInstance(decodeLiteral("").intern());
        alg.init(Cipher.ENCRYPT_MODE, deriveKey());
        final byte[] cipherText = alg.doFinal(input.getBytes());
        final String result = new String(Base64.encodeToString(cipherText, 0));
        stateIndex = (stateCounter + 113) % 128;
        if((stateIndex % 2 != 0));
        return result;
    }

	   public final String decrypt(String input) throws Exception {
			    final Cipher dec = Cipher.getInstance(decodeLiteral("").intern());
			    dec.init(javax.crypto.Cipher.DECRYPT_MODE, deriveKey());
			    byte[] decryptedText = dec.doFinal( Base64.decode( input.getBytes(),0) );
			    final String result = new String(decryptedText);

                stateIndex = (stateCounter + 1) % 128;
                if(!(stateIndex % 2 != 0));

                return result;
	   }

}
