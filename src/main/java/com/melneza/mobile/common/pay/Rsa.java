/*
 * Encrypts a string with an RSA public key and returns the result as Base64 text. On a security or
 * encoding error it logs the error and returns null.
 */
package com.melneza.mobile.common.pay;

import android.util.Base64;

import com.melneza.mobile.common.utils.LogUtil;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA ("RSA/ECB/PKCS1Padding") with an X.509 public key given in Base64.
 */
public class Rsa {

    /**
     * @return the ciphertext in Base64 without line breaks, or null when encryption fails
     */
    public static String encrypt(String content, String publicKey) {
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey pubKey = keyFactory.generatePublic(
                    new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            // With PKCS#1 padding the input can be at most the key size minus 11 bytes (117 bytes
            // for a 1024-bit key). Longer input throws a GeneralSecurityException here and ends in
            // null.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, pubKey);
            byte[] output = cipher.doFinal(content.getBytes("UTF-8"));
            // NO_WRAP keeps the Base64 output on one line.
            return Base64.encodeToString(output, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            LogUtil.getLogger().e("encrypt: " + e);
        } catch (java.io.UnsupportedEncodingException e) {
            LogUtil.getLogger().e("encrypt: " + e);
        }
        return null;
    }
}
