package com.cyvania.doulb.net;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Request sign (MD5, hex), the service's public key from its X.509 certificate, and the AES encryption of the
 * client info.
 */
public class CryptoUtil {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String digest(String text) {
        return toHex(md5(text.getBytes(UTF8)));
    }

    /**
     * keyData: the certificate as Base64 DER, with or without PEM armour.
     */
    public static PublicKey parsePublicKey(String keyData) throws CertificateException {
        byte[] der = Base64.decode(keyData.replaceAll("-----[A-Z ]+-----|\\s", ""), Base64.DEFAULT);
        return CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der)).getPublicKey();
    }

    /**
     * AES-128 (ECB, PKCS5 padding) with the MD5 of key as the 16-byte key; mode "ToHex16" gives the result as hex.
     */
    public static String encrypt(String data, String key, String mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(md5(key.getBytes(UTF8)), "AES"));
        byte[] result = cipher.doFinal(data.getBytes(UTF8));
        return "ToHex16".equals(mode) ? toHex(result) : Base64.encodeToString(result, Base64.NO_WRAP);
    }

    private static byte[] md5(byte[] bytes) {
        try {
            return MessageDigest.getInstance("MD5").digest(bytes);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
