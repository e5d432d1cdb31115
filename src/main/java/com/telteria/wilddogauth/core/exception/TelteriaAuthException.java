/*
 * Auth exception that carries either a numeric code or a string code, chosen by which constructor
 * is called; the other code keeps its default of 0 or null.
 */
package com.telteria.wilddogauth.core.exception;

import android.text.TextUtils;

import com.telteria.wilddogauth.core.Utilities;

public class TelteriaAuthException extends TelteriaException{
    private int errCode = 0;
    private String errorCode;

    public TelteriaAuthException(int errCode, String errorMessage) {
        super(errorMessage);
        this.errCode = errCode;
    }

    public TelteriaAuthException(String errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = Utilities.validationStringEmpty(errorCode);
    }

    public String getErrorCode() {
        return errorCode;
    }

    public int getErrCode() {
        return errCode;
    }

    @Override
    public String toString() {
        // Zero and empty codes are dropped but their separating spaces stay: new
        // TelteriaAuthException(17, "bad") prints " errCode:17 message:bad" with a leading space.
        return (TextUtils.isEmpty(errorCode) ? "" : "errorCode:" + errorCode) + " "
                + (errCode == 0 ? "" : "errCode:" + errCode) + " "
                + "message:" + getMessage();

    }
}
