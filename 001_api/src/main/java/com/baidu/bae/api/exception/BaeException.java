/*
 * Unchecked exception carrying an integer error code next to the message; as a RuntimeException it
 * need not be declared or caught.
 */
package com.baidu.bae.api.exception;

/**
 * BAE API 调用失败时抛出的异常，携带服务端或客户端的错误码
 */
public class BaeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * 错误码
     */
    private int errorCode;

    public BaeException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
