/*
 * Checks host names by passing every call to the platform's default verifier from
 * HttpsURLConnection, fetched once when the class loads, so its answer is always that verifier's
 * answer.
 */
package com.cyvania.doulb.ui.listener.impl;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 *  使用系统默认的host校验
 */
public class AcceptAllHostnameVerifier implements HostnameVerifier {
        private static final HostnameVerifier DEFAULT_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

        @Override
        public boolean verify(String hostname, SSLSession session) {
            return DEFAULT_VERIFIER.verify(hostname, session);
        }
    }
