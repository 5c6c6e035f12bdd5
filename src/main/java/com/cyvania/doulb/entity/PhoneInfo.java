/*
 * Collects identifiers and network details of the device into one process-wide holder that other
 * code reads through getters. Callers get the shared object from getInstance and must call
 * CalcPhoneInfo before the getters return collected values; until then those fields stay null.
 * CalcPhoneInfo reads the telephony service, builds a text summary, encrypts it into the client
 * info field, shortens the phone ID, picks a non-loopback IPv4 address and sets an operator name
 * from the subscriber ID prefix. releaseInstance drops the shared object so the next getInstance
 * starts empty.
 */
package com.cyvania.doulb.entity;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cyvania.doulb.net.CryptoUtil;
import com.cyvania.doulb.base.BaseApplication;
import com.cyvania.doulb.util.ConfigUtil;
import com.cyvania.doulb.util.Logger;
import com.cyvania.doulb.exception.DeviceInfoException;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/*用户手机信息*/
public class PhoneInfo {
    private String mPhoneCode;//手机号
    private String mInputPhoneNo;//输入的手机号码
    private String mIMeiCode;//手机的IMEI需要申请权限
    private String mSimCode;//Sim卡的编号
    private String mPhoneID;//获取手机标识符
    private String mProvidersName;//运营商名称
    /**
     * Holds the plain summary only briefly; after CalcPhoneInfo it holds the encrypted text, or an
     * empty string if encryption threw.
     */
    private String mClientInfo;//加密后的客户端信息
    private String mPhoneIp;//IP

    /**
     * Shared by getInstance and releaseInstance; null until the first getInstance call.
     */
    private static PhoneInfo mPhoneInfo = null;

    private PhoneInfo()
    {
    }

    /**
     * synchronized so two threads calling at once cannot each create their own object.
     */
    public synchronized static PhoneInfo getInstance() {
        if (mPhoneInfo == null) {
            mPhoneInfo = new PhoneInfo();
        }
        return mPhoneInfo;
    }

    /**
     * Clears the shared reference; an object a caller already holds keeps its data, but the next
     * getInstance returns a fresh, empty one.
     */
    public static void releaseInstance() {
        if (mPhoneInfo != null) {
            mPhoneInfo = null;
        }
    }

    /**
     * Returns false when the telephony service is missing, when encryption fails or when listing
     * network interfaces throws; in the two later cases fields set before the failure keep their
     * new values.
     */
    public boolean CalcPhoneInfo() {
        TelephonyManager TM = (TelephonyManager) BaseApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        if (TM != null) {
            mPhoneCode = TM.getLine1Number();
            // A missing line number becomes an empty string so the summary and getPhoneNumber see
            // text rather than null.
            if(mPhoneCode == null)
                mPhoneCode = "";

            mSimCode = TM.getSimSerialNumber();

            mIMeiCode = TM.getDeviceId();
            mPhoneID = TM.getDeviceId();

            Logger.logDebug("---mPhoneID----",""+mPhoneID);
            // An empty ID or the fifteen-zero value is replaced by the ID from ConfigUtil; if that
            // throws, the original value is kept.
            if (TextUtils.isEmpty(mPhoneID) || mPhoneID.equals("000000000000000")) {
                try {
                    mPhoneID = ConfigUtil.getUniqueDeviceId(true);
                } catch (DeviceInfoException e) {
                    e.printStackTrace();
                }

            }


            // The summary reads the device ID and SIM serial from the service again rather than
            // from the fields, so imei shows the raw ID even when phoneID was replaced.
            mClientInfo = "line1=" + mPhoneCode
                    + ", phoneID=" + mPhoneID
                    + ", imei=" + TM.getDeviceId()
                    + ", sim=" + TM.getSimSerialNumber()
                    + ", simOp=" + TM.getSimOperator()
                    + ", simIso=" + TM.getSimCountryIso();

            Logger.logTagged("GetPhoneInfo", mClientInfo);
            try
            {
                mClientInfo = CryptoUtil.encrypt(mClientInfo, "YOUR_ENCRYPTION_KEY", "ToHex16");
            }
            catch (Exception e){
                mClientInfo = "";
                return false;
            }
            // Runs after the summary is built, so the encrypted text carries the full ID. Keeps
            // nine characters ending one before the last: for a 15-character ID, index is 15 and
            // substring(5, 14) returns characters 5 to 13. IDs of 10 characters or fewer, or null,
            // stay unchanged.
            int index = mPhoneID == null ? 0 : mPhoneID.length();
            if (index > 10) {
                mPhoneID = mPhoneID.substring(index - 10, index - 1);
            }
            try
            {
                Enumeration<NetworkInterface> en=NetworkInterface.getNetworkInterfaces();
                while (en.hasMoreElements()){
                    NetworkInterface intf = en.nextElement();
                    Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                    while (enumIpAddr.hasMoreElements())
                    {
                        InetAddress inetAddress = enumIpAddr.nextElement();

                        // Each match overwrites the previous one, so the stored IP is the last
                        // non-loopback IPv4 address in enumeration order; with none, mPhoneIp
                        // keeps its earlier value.
                        if(!inetAddress.isLoopbackAddress()&&inetAddress instanceof Inet4Address){
                            mPhoneIp = inetAddress.getHostAddress().toString();
                        }
                    }
                }
            }catch (Exception e) {
                mPhoneIp = "";
                e.printStackTrace();
                return false;
            }

            String strIMSI =TM.getSubscriberId();
            // Only the prefixes 46000, 46002, 46001 and 46003 set a name; any other non-empty
            // subscriber ID leaves mProvidersName as it was, while an empty or null one sets it to
            // an empty string.
            if (!TextUtils.isEmpty(strIMSI)){
                //IMSI国家代码(MCC)为3位数字，中国为460
                //IMSI网络代码(MNC)，中国移动为00、02，中国联通为01，中国电信为03
                if (strIMSI.startsWith("46000")|| strIMSI.startsWith("46002")) {
                    //中国移动
                    mProvidersName = "中国移动";
                } else if (strIMSI.startsWith("46001")) {
                    //中国联通
                    mProvidersName = "中国联通";
                } else if (strIMSI.startsWith("46003")) {
                    //中国电信
                    mProvidersName = "中国电信";
                }
            }else {
                mProvidersName = "";
            }
            return true;
        }
        return false;
    }

    public String getClientInfo() {
        return mClientInfo;
    }

    public String getIMeiCode() {
        return mIMeiCode;
    }

    public String getInputPhoneNo() {
        return mInputPhoneNo;
    }

    public String getPhoneCode() {
        return mPhoneCode;
    }

    public String getPhoneID() {
        return mPhoneID;
    }

    public String getPhoneIp() {
        return mPhoneIp;
    }

    /**
     * Prefers a number entered by the user over the line number read from the device.
     */
    public String getPhoneNumber() {
        if(mInputPhoneNo.length() > 0)
            return mInputPhoneNo;
        return mPhoneCode;
    }

    public String getProvidersName() {
        return mProvidersName;
    }

    public String getSimCode() {
        return mSimCode;
    }

    /**
     * null is stored as an empty string so the length check in getPhoneNumber has text to test.
     */
    public void setInputPhoneNo(String mInputPhoneNo) {
        if(mInputPhoneNo == null)
            mInputPhoneNo = "";

        this.mInputPhoneNo = mInputPhoneNo;
    }

    public void setPhoneCode(String mPhoneCode) {
        if(mPhoneCode == null)
            mPhoneCode = "";

        this.mPhoneCode = mPhoneCode;
    }

    public void setPhoneIp(String mPhoneIp) {
        this.mPhoneIp = mPhoneIp;
    }

    public void setProvidersName(String mProvidersName) {
        this.mProvidersName = mProvidersName;
    }

}
