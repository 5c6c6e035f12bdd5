/*
 * Checks certificate chains by passing every client, server and accepted-issuer query to the
 * platform's default X509 trust manager. That manager is built once per instance from the default
 * TrustManagerFactory algorithm, so results match what the system trust store accepts.
 */
package com.cyvania.doulb.ui.listener.impl;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 *  ssl https 使用系统默认的证书校验
 */
public class TrustAllTrustManager implements X509TrustManager {
        private final X509TrustManager defaultTrustManager = createDefaultTrustManager();

        private static X509TrustManager createDefaultTrustManager() {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the system's default trust store.
                factory.init((KeyStore) null);
                // The first X509 manager the factory offers is used; if there is none, or setup
                // throws, construction fails with IllegalStateException, so no instance exists
                // without a delegate.
                for (TrustManager trustManager : factory.getTrustManagers()) {
                    if (trustManager instanceof X509TrustManager) {
                        return (X509TrustManager) trustManager;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
            throw new IllegalStateException("No X509TrustManager available");
        }

        @Override
        public void checkClientTrusted(X509Certificate[] x509Certificates, String certType) throws CertificateException {
            defaultTrustManager.checkClientTrusted(x509Certificates, certType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] x509Certificates, String certType) throws CertificateException {
            defaultTrustManager.checkServerTrusted(x509Certificates, certType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return defaultTrustManager.getAcceptedIssuers();
        }
    }
