/*
 * Static builders of android.os.Message. Each one takes a Message from Message.obtain and sets
 * what to the given code. They differ only in what goes into obj: nothing, the unwrapped return
 * object, a string, any object, or the whole ReturnValue.
 */
package com.cyvania.doulb.util;

import android.os.Message;

import com.cyvania.doulb.net.ReturnValue;

/**
 * @ClassName: MessageFactory
 * @Description:消息创建工厂
 */
public class MessageFactory {

    public static Message createMessage(int msgCode) {
        Message msg = Message.obtain();
        msg.what = msgCode;
        return msg;
    }

    public static Message createResultMessage(int msgCode, ReturnValue rt) {
        Message msg = Message.obtain();
        msg.what = msgCode;
        // obj holds the object taken out of the ReturnValue, not the ReturnValue itself, so
        // ErrorHandler.handleError cannot take this message.
        msg.obj = rt.getReturnObject();
        return msg;
    }

    public static Message createErrorMessage(int msgCode, Exception e, String errorInfo) {
        Message msg = Message.obtain();
        msg.what = msgCode;
        msg.obj = errorInfo;
        return msg;
    }

    public static Message createObjectMessage(int msgCode, Object obj) {
        Message msg = Message.obtain();
        msg.obj = obj;
        msg.what = msgCode;
        return msg;
    }

    public static Message createTextMessage(int msgCode, String text) {
        Message msg = Message.obtain();
        msg.what = msgCode;
        msg.obj = text;
        return msg;
    }

    public static Message createResponseMessage(int msgCode, ReturnValue rt) {
        Message msg = Message.obtain();
        msg.what = msgCode;
        // Keeping the whole ReturnValue gives the form that ErrorHandler.handleError casts msg.obj
        // to.
        msg.obj = rt;
        return msg;
    }
}
