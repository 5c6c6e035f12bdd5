// Part of the stand-in for the app's SOAP service (see SoapStub): its RSA key pair, made at start, a self-signed
// X.509 certificate for it (built in DER by hand, since the JDK has no public API for one), the decryption of
// <encryptParam> and the MD5 of the sign. Same algorithms as the app's BaseApi/CryptoUtil.
package soapstub;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.util.Base64;
import javax.crypto.Cipher;

final class StubCrypto {
    private final KeyPair keys;
    final String certificate;   // Base64 DER, sent as "apk" by Version.GetVersionInfo

    StubCrypto() throws GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keys = generator.generateKeyPair();
        certificate = Base64.getEncoder().encodeToString(selfSigned());
    }

    String decrypt(String base64) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        byte[] in = Base64.getDecoder().decode(base64);
        int block = (((RSAPublicKey) keys.getPublic()).getModulus().bitLength() + 7) / 8;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < in.length; i += block) out.writeBytes(cipher.doFinal(in, i, Math.min(block, in.length - i)));
        return out.toString(StandardCharsets.UTF_8);
    }

    static String md5(String text) throws GeneralSecurityException {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    // X.509 v1: SEQUENCE { tbs { serial, alg, issuer, validity, subject, key }, alg, BIT STRING signature }
    private byte[] selfSigned() throws GeneralSecurityException {
        byte[] alg = der(0x30, der(0x06, new BigInteger("2a864886f70d01010b", 16).toByteArray()), new byte[] {5, 0});
        byte[] name = der(0x30, der(0x31, der(0x30, der(0x06, new byte[] {0x55, 4, 3}), der(0x0c, "soapstub".getBytes(StandardCharsets.UTF_8)))));
        byte[] validity = der(0x30, der(0x17, "250101000000Z".getBytes()), der(0x17, "491231235959Z".getBytes()));
        byte[] tbs = der(0x30, der(0x02, new byte[] {1}), alg, name, validity, name, keys.getPublic().getEncoded());
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(keys.getPrivate());
        signature.update(tbs);
        return der(0x30, tbs, alg, der(0x03, new byte[] {0}, signature.sign()));
    }

    private static byte[] der(int tag, byte[]... parts) {
        ByteArrayOutputStream body = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
        for (byte[] p : parts) body.writeBytes(p);
        int n = body.size();
        out.write(tag);
        if (n < 128) out.write(n);
        else { out.write(0x80 | (n < 256 ? 1 : 2)); if (n >= 256) out.write(n >> 8); out.write(n & 0xff); }
        out.writeBytes(body.toByteArray());
        return out.toByteArray();
    }
}
