/*
 * Gets a request envelope from the subclass's buildSoapEnvelope, posts it with HttpURLConnection
 * and turns the reply into a ServiceResponse. A transport failure and an unreadable reply both
 * come back as a response with the error flag set, told apart by error code. Only a null envelope
 * yields null. The JSON payload sits XML-escaped inside the first element whose name ends in
 * Result, so a regex finds it and it is unescaped before parsing.
 */
package com.cyvania.doulb.net;

import android.util.Base64;

import com.cyvania.doulb.constant.ErrorCode;
import com.cyvania.doulb.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

/**
 * SOAP 1.2 transport of the service calls: posts the envelope that the subclass builds to serviceUrl and reads
 * the JSON held in the reply's &lt;ServiceResult&gt; element into a ServiceResponse.
 */
public abstract class BaseApi {

    private static final String NAMESPACE = "http://www.soap-service.example/app/";
    /**
     * The backreference \1 makes the closing tag match the opening name, as in
     * <GetInfoResult>...</GetInfoResult>; the lazy group stops at the first close, and DOTALL lets
     * the JSON span lines.
     */
    private static final Pattern RESULT = Pattern.compile("<([\\w.]+)Result>(.*?)</\\1Result>", Pattern.DOTALL);

    protected String serviceUrl;
    protected PublicKey publicKey;
    /** connect and read timeout, ms */
    protected int timeout = 30 * 1000;

    protected abstract String buildSoapEnvelope(String soapAction, String serviceName, String params,
            String timestamp, boolean needEncrypt);

    protected ServiceResponse sendSoapRequest(String soapAction, String serviceName, String timestamp,
            String params, boolean needEncrypt) {
        String envelope = buildSoapEnvelope(soapAction, serviceName, params, timestamp, needEncrypt);
        // A null envelope ends the call before any connection is opened, and the caller gets null
        // instead of an error response.
        if (envelope == null) {
            return null;
        }
        ServiceResponse response = new ServiceResponse();
        String reply;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(serviceUrl).openConnection();
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type",
                    "application/soap+xml; charset=utf-8; action=\"" + NAMESPACE + soapAction + "\"");
            byte[] body = envelope.getBytes("UTF-8");
            // The declared length is the UTF-8 byte count, not the character count, so multi-byte
            // text is framed by its real size.
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream os = conn.getOutputStream();
            os.write(body);
            os.close();
            // For status 400 and above HttpURLConnection's input stream throws, so the error
            // stream is read instead; a fault body then fails the Result match and is reported as
            // ERROR_CODE2.
            InputStream is = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            reply = is == null ? "" : read(is);
        } catch (IOException e) {
            Logger.logInfo("BaseApi", serviceName + " failed: " + e);
            // Any IOException, including a connect or read timeout after timeout ms, is reported
            // as ERROR_CODE4.
            response.setError(true);
            response.setErrorCode(ErrorCode.ERROR_CODE4.getContent());
            response.setMessage("连接服务器超时");
            return response;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        Matcher m = RESULT.matcher(reply);
        try {
            if (!m.find()) {
                throw new JSONException("no result in reply");
            }
            // &amp; is replaced last so an escaped entity stays literal: "&amp;lt;" becomes
            // "&lt;", not "<".
            response.setJson(new JSONObject(m.group(2).replace("&lt;", "<").replace("&gt;", ">")
                    .replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&")));
        } catch (JSONException e) {
            Logger.logInfo("BaseApi", serviceName + " unreadable reply: " + reply);
            response.setError(true);
            response.setErrorCode(ErrorCode.ERROR_CODE2.getContent());
        }
        return response;
    }

    /**
     * RSA (PKCS#1 v1.5) with the service's key, in blocks of the key size less 11 bytes; the result as Base64.
     */
    protected String encryptParams(String soapAction, PublicKey key, String params, String timestamp) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] plain = params.getBytes("UTF-8");
            // Block size is the modulus length in bytes less the 11 bytes of PKCS#1 padding: a
            // 2048-bit key gives 256 - 11 = 245 plain bytes per block, each encrypted to 256 bytes
            // and the blocks concatenated.
            int block = (((RSAPublicKey) key).getModulus().bitLength() + 7) / 8 - 11;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Empty params run no block and encode to an empty string.
            for (int i = 0; i < plain.length; i += block) {
                out.write(cipher.doFinal(plain, i, Math.min(block, plain.length - i)));
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, including a key that is not an RSAPublicKey, becomes an unchecked
            // exception that carries the action name.
            throw new IllegalStateException(soapAction + ": encryption failed", e);
        }
    }

    private static String read(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = is.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        is.close();
        return out.toString("UTF-8");
    }
}
