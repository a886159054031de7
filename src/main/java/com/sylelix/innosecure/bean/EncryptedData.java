/*
 * Carries the outcome of an encryption call: the constructor sets only the result code, leaving
 * the encrypted bytes and exception text null until their setters run.
 */
package com.sylelix.innosecure.bean;

public class EncryptedData {
    private byte[] encodedData; //加密后的数据
    private int resultCode; //错误码
    private String exceptionInfo; //加密异常信息

    /**
     * getEncodedData returns null unless setEncodedData has been called after construction.
     */
    public EncryptedData(int resultCode) {
        this.resultCode = resultCode;
    }

    public byte[] getEncodedData() {
        return encodedData;
    }

    public void setEncodedData(byte[] encodedData) {
        this.encodedData = encodedData;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getExceptionInfo() {
        return exceptionInfo;
    }

    public void setExceptionInfo(String exceptionInfo) {
        this.exceptionInfo = exceptionInfo;
    }

}
