/*
 * Checks how DoulbApi reports a service that never answers. setUp starts the service, installs a
 * DoulbApi from getInstance as the app's data manager, and reads it back. The test points
 * serviceUrl at a local socket that accepts connections but sends nothing, and expects
 * ERROR_CODE4. The finally block restores the timeout and calls init after the socket is closed.
 */
package com.cyvania.doulb.net;

import com.cyvania.doulb.Stand;
import com.cyvania.doulb.api.DoulbApi;
import com.cyvania.doulb.base.BaseApplication;
import com.cyvania.doulb.constant.ErrorCode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;

import static org.junit.Assert.*;

/** DoulbApi as the app sets it up, pointed at the stand-in service (stubs/soapstub) through doulb.service.url (Stand). */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
    private DoulbApi api;

    @Before
    public void setUp() throws Exception {
        Stand.service();
        BaseApplication.getInstance().setDataManager(DoulbApi.getInstance(BaseApplication.getInstance()));
        api = BaseApplication.getInstance().getDataManager();
    }

    @Test
    public void silentServiceGivesTheTimeoutCode() throws Exception {
        int timeout = api.timeout;
        // Port 0 lets the system pick a free port. accept is never called, so a connection is
        // queued but no bytes ever come back, and the request can only end by timing out.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            api.serviceUrl = "http://127.0.0.1:" + silent.getLocalPort() + "/App/Service";
            api.timeout = 500;
            assertEquals(ErrorCode.ERROR_CODE4.getContent(), api.getVersionInfo().getErrorCode());
        } finally {
            api.timeout = timeout;
            api.init();
        }
    }
}
