/*
 * Holds tokens wrapped in @ signs and returned by getContent. Their casing differs per token, for
 * example @Service@ against @appVer@, so callers must use these exact strings.
 */
package com.cyvania.doulb.constant;

public enum  WebService {
        SERVICE("@Service@"),
        APP_VERSION("@appVer@"),
        PHONE_ID("@phoneID@"),
        PHONE_INFO("@phoneInfo@"),
        TIMESTAMP("@timestamp@"),
        PARAMETER("@param@"),
        SIGN("@sign@");

        private String mContent;
        WebService(String content){
            this.mContent = content;
        }

        public String getContent(){
            return mContent;
        }
}
