package com.cyvania.doulb.net;

import com.cyvania.doulb.Stand;
import com.cyvania.doulb.api.DoulbApi;
import com.cyvania.doulb.base.BaseApplication;
import com.cyvania.doulb.constant.ApiKeys;
import com.cyvania.doulb.constant.ErrorCode;
import com.cyvania.doulb.constant.File;
import com.cyvania.doulb.entity.MemberInfo;
import com.cyvania.doulb.entity.VersionInfo;
import com.cyvania.doulb.util.AppInfo;
import com.cyvania.doulb.util.PreferenceHelper;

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
        api.publicKey = null;
    }

    @Test
    public void versionCheckBringsKeyForEncryptedCalls() {
        ReturnValue rv = api.getVersionInfo();
        assertFalse(rv.isHasError());
        assertEquals(AppInfo.getInstance().getVersionCode(), ((VersionInfo) rv.getReturnObject()).getAppVersion());
        assertNotNull(api.publicKey);
        assertFalse(api.reportAppBug("crash.log", 1).isHasError());
    }

    @Test
    public void registerLoginRefreshLogout() throws Exception {
        String phone = Stand.newPhone();
        MemberInfo registered = Stand.register(phone, "pw1234");
        ReturnValue rv = api.login(phone, "pw1234", captcha(ApiKeys.ExtCodeImage.loginExtCode), "1");
        assertFalse(rv.getMessage(), rv.isHasError());
        MemberInfo m = (MemberInfo) rv.getReturnObject();
        String id = String.valueOf(m.getAccountId());
        assertEquals(registered.getAccountId(), m.getAccountId());
        rv = api.refreshLogin(id, m.getTicket(), m.getTicketTag());
        assertFalse(rv.isHasError());
        assertEquals(phone, ((MemberInfo) rv.getReturnObject()).getAccountName());
        PreferenceHelper prefs = PreferenceHelper.getInstance();
        prefs.putString(File.FILE_NAME.getContent(), 0, File.ACCOUNT_ID.getContent(), id);
        prefs.putString(File.FILE_NAME.getContent(), 0, File.ACCOUNT_NAME.getContent(), phone);
        prefs.putString(File.FILE_NAME.getContent(), 0, File.LOGIN_TICKET.getContent(), m.getTicket());
        assertFalse(api.logout().isHasError());
        assertEquals(ErrorCode.ERROR_NEED_LOGIN.getContent(), api.refreshLogin(id, m.getTicket(), m.getTicketTag()).getErrorCode());
    }

    @Test
    public void wrongPasswordIsAnError() throws Exception {
        String phone = Stand.newPhone();
        Stand.register(phone, "pw1234");
        ReturnValue rv = api.login(phone, "other", captcha(ApiKeys.ExtCodeImage.loginExtCode), "1");
        assertTrue(rv.isHasError());
        assertEquals("用户名或密码错误", rv.getMessage());
    }

    @Test
    public void unknownTicketIs1003() {
        assertEquals(ErrorCode.ERROR_NEED_LOGIN.getContent(), api.refreshLogin("10001", "no-such-ticket", "x").getErrorCode());
    }

    @Test
    public void timeoutIs2000() throws Exception {
        int timeout = api.timeout;
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            api.serviceUrl = "http://127.0.0.1:" + silent.getLocalPort() + "/App/Service";
            api.timeout = 500;
            assertEquals(ErrorCode.ERROR_CODE4.getContent(), api.getVersionInfo().getErrorCode());
        } finally {
            api.timeout = timeout;
            api.init();
        }
    }

    private String captcha(String imgType) {
        assertFalse(api.getExtCodeImg(imgType).isHasError());
        return Stand.captcha(imgType);
    }
}
